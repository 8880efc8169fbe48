/*
 * Holds the user data sent back to a web page for "getUserMes"; Gson serialises it under the names
 * given in @SerializedName. All seven fields are strings. They are filled through the setters from
 * the session's player, login and role beans, and each one stays null when its source is missing.
 */
package com.tortatix.easdk_lib.activity.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class JsUserInfo {

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("level")
    private String level;

    @Expose
    @SerializedName("loginType")
    private String loginType;

    @Expose
    @SerializedName("roleId")
    private String roleId;

    @Expose
    @SerializedName("serverId")
    private String serverId;

    @Expose
    @SerializedName("uid")
    private String uid;

    @Expose
    @SerializedName("vip")
    private String vip;

    /**
     * Explicit no-argument constructor; fields start as null and are set one by one.
     */
    public JsUserInfo() {

    }

    public String getAppId() {
        return appId;
    }

    public String getLevel() {
        return level;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }

    public String getVip() {
        return vip;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Lists all seven fields, in a different order from their declarations.
     */
    @Override
    public String toString() {
        return "JsUserInfo{" +
                "appId='" + appId + '\'' +
                ", uid='" + uid + '\'' +
                ", loginType='" + loginType + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", vip='" + vip + '\'' +
                ", level='" + level + '\'' +
                '}';
    }
}
