package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /device/get_device_state: the player that last logged in on this device, empty when
 * none.
 */
public class DeviceStateBean {

    @Expose
    @SerializedName("player_id")
    private String playerId;

    public String getPlayerId() {
        return playerId;
    }

    @Override
    public String toString() {
        return "DeviceStateBean{" + "playerId='" + playerId + '\'' + '}';
    }
}
