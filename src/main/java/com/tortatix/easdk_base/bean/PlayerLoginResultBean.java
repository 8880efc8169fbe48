package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /users/player_login: the player that entered and the auth code the game server checks.
 */
public class PlayerLoginResultBean {

    @Expose
    @SerializedName("player_id")
    private String player_id;

    @Expose
    @SerializedName("server_authcode")
    private String server_authcode;

    public String getPlayer_id() {
        return player_id;
    }

    public String getServer_authcode() {
        return server_authcode;
    }

    @Override
    public String toString() {
        return "PlayerLoginResultBean{" + "player_id='" + player_id + '\'' + ", server_authcode='" + server_authcode
                + '\'' + '}';
    }
}
