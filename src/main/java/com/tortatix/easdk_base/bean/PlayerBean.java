/*
 * Holds one player as Gson reads it from the JSON keys in @SerializedName. The getters are named
 * after those keys, and every value is kept as text, so is_newuser is compared as the string "1".
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One player (game character slot) of an account, an entry of CommonLoginBean's "player_list".
 */
public class PlayerBean {

    @Expose
    @SerializedName("player_id")
    private String player_id;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    /**
     * "1" when the player was created by this login.
     */
    @Expose
    @SerializedName("is_newuser")
    private String is_newuser;

    @Expose
    @SerializedName("recover_code")
    private String recover_code;

    /**
     * Copies each of the five fields into a new instance. The values are Strings, which cannot
     * change, so the copy and the original share nothing that one could alter in the other.
     */
    public PlayerBean copy() {
        PlayerBean copy = new PlayerBean();
        copy.player_id = player_id;
        copy.username = username;
        copy.avatar = avatar;
        copy.is_newuser = is_newuser;
        copy.recover_code = recover_code;
        return copy;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIs_newuser() {
        return is_newuser;
    }

    public String getRecover_code() {
        return recover_code;
    }

    @Override
    public String toString() {
        return "PlayerBean{" + "player_id='" + player_id + '\'' + ", username='" + username + '\'' + ", avatar='"
                + avatar + '\'' + ", is_newuser='" + is_newuser + '\'' + ", recover_code='" + recover_code + '\'' + '}';
    }
}
