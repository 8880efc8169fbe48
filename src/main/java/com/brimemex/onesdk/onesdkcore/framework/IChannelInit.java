package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The channel's init result.
 */
public interface IChannelInit {

    void onChannelInitSucceed();

    void onChannelInitFail(String message);
}
