package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.onesdkcore.IProguard;

/**
 * Result callbacks of the game-facing OneSDK API.
 */
public interface IOneSDKAPICallback extends IProguard {

    interface IInitCallback {
        void onInitSucceed();

        void onInitFailed(String message);
    }

    interface ILoginCallback {
        void onLoginSucceed(String userId, String token);

        void onLoginFailed(String message);

        void onLoginCancelled();
    }

    interface ILogoutCallback {
        void onLogoutSucceed();

        void onLogoutFailed(String message);
    }

    interface IPayCallback {
        void onPaySucceed(String orderId);

        void onPayUnkown(String orderId, String message);

        void onPayCancelled(String orderId);

        void onPayFailed(String orderId, String message);
    }

    interface ICompleteCallback {
        void onComplete();
    }

    /**
     * Back key: the channel has no exit view of its own, so the game shows its own.
     */
    interface IExitCallback {
        void onGameHasExitView();
    }
}
