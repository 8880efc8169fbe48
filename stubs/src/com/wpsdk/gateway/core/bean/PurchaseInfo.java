/*
 * Stand-in for the billing gateway's purchase record (com.wpsdk.gateway, the game maker's own pay
 * SDK, not served by any registry). Only made by the stand-in gateway when a test has set it to
 * answer "paid".
 */
package com.wpsdk.gateway.core.bean;

public class PurchaseInfo {
    private final String originalJson;
    private final String receiptSignature;

    public PurchaseInfo(String originalJson, String receiptSignature) {
        this.originalJson = originalJson;
        this.receiptSignature = receiptSignature;
    }

    public String getReceiptSignature() {
        return receiptSignature;
    }
}
