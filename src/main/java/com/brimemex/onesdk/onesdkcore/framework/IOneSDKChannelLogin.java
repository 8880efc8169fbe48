package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Result of the OneSDK server's login check (LoginTask). It may arrive on the task's own thread.
 * On success the core's account already holds the user id and token.
 */
public interface IOneSDKChannelLogin {

    void onOneSDKLoginSucceed(String userId, String token);

    void onOneSDKLoginFailed(int errorCode, String message);
}
