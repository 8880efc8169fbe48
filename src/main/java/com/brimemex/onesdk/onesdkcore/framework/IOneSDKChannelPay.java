package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Result of placing an order on the OneSDK server (PayOrderTask). It may arrive on the task's own
 * thread.
 */
public interface IOneSDKChannelPay {

    void onOneSDKPayOrderSucceed(String receipt, String orderId);

    void onOneSDKPayOrderFailed(int errorCode, String message);
}
