/*
 * Holds the game's app id and key, the channel id and the channel's login and pay scheme versions.
 * Each field has a plain getter and setter with no checks, so unset ids read 0 and unset strings
 * null.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The game's OneSDK app data and the channel's scheme versions, sent with each server request.
 */
public class OneSDKAppInfo {

    /**
     * An int, unlike the scheme versions, which are strings such as "1".
     */
    private int appId;
    private String appKey;
    private int channelId;
    private String loginSchemeVersion;
    private String paySchemeVersion;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getLoginSchemeVersion() {
        return loginSchemeVersion;
    }

    public void setLoginSchemeVersion(String loginSchemeVersion) {
        this.loginSchemeVersion = loginSchemeVersion;
    }

    public String getPaySchemeVersion() {
        return paySchemeVersion;
    }

    public void setPaySchemeVersion(String paySchemeVersion) {
        this.paySchemeVersion = paySchemeVersion;
    }
}
