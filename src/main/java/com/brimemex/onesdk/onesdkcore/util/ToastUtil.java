package com.brimemex.onesdk.onesdkcore.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short toasts; the channel and OneSDK variants say who the message comes from.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void makeToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void makeToastChannelSDK(Activity activity, String channelName, String message) {
        makeToast(activity, channelName + ": " + message);
    }

    public static void makeToastOneSDK(Activity activity, String message) {
        makeToast(activity, "OneSDK: " + message);
    }
}
