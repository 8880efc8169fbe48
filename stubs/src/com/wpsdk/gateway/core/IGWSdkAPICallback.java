/*
 * Stand-in for the billing gateway's callback interfaces (com.wpsdk.gateway, the game maker's own
 * pay SDK). No package registry serves it, so this small stand-in gives the members the app calls.
 */
package com.wpsdk.gateway.core;

import com.wpsdk.gateway.core.bean.Product;
import com.wpsdk.gateway.core.bean.PurchaseInfo;

import java.util.List;

public interface IGWSdkAPICallback {

    interface ISdkConsumeCallback {
        /** 0 = nothing left to consume (or consumed), -1 / 1 = consume failed. */
        void onConsumeFinish(int code);
    }

    interface ISdkSkuDetailsCallback {
        void onQuerySuccess(List<Product> queryProducts);

        void onQueryFailure(int errorCode);
    }

    interface ISdkPayCallback {
        void onPaySuccess(String gw_orderId, PurchaseInfo purchase);

        void onPayFailure(int errorCode);

        void onPayCancel();
    }
}
