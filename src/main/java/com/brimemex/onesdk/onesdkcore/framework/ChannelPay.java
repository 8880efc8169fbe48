package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Pay results handed to the channel's onPayImpl. The core sets the order id before the channel
 * sees it.
 */
public abstract class ChannelPay {

    abstract void setOrderId(String orderId);

    public abstract void onCommonChannelPaySucceed();

    public abstract void onCommonChannelPayUnknow(String message);

    public abstract void onCommonChannelPayCancelled();

    public abstract void onCommonChannelPayFail(int errorCode, String message);

    public abstract void onOneSDKPayOrderFailed(int errorCode, String message);

    public abstract void onOneSDKPayOrderSucceed();
}
