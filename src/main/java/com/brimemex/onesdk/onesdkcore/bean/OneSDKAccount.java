package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The player's OneSDK account, as the OneSDK server's login check returned it.
 */
public class OneSDKAccount {

    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
