package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The channel's logout result.
 */
public interface IChannelLogout {

    void onChannelLogoutSucceed();

    void onChannelLogoutFail(String message);
}
