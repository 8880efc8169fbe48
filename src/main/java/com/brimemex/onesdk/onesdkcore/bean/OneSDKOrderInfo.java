/*
 * Holds one order's id and receipt with plain getters and setters; both start null, and setting
 * one leaves the other alone.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The last order the OneSDK server placed.
 */
public class OneSDKOrderInfo {

    private String orderId;
    private String receipt;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
