package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The channel's login results. The channel's own login reports through the onCommonChannel*
 * methods; the OneSDK server check that follows reports through the onOneSDK* methods.
 */
public interface IChannelLogin {

    void onOneSDKLoginSucceed();

    void onOneSDKLoginFail(int errorCode, String message);

    void onCommonChannelLoginSucceed();

    void onCommonChannelLoginFail(int errorCode, String message);

    void onCommonChannelLoginCancelled();
}
