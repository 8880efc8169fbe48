package com.tortatix.activity.utils;

import android.util.Log;

/**
 * Debug logging of the web-activity SDK.
 */
public class DebugLog {
    private static final String TAG = "ActivitySDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
