package com.tortatix.dfga.sdk.utils;

import android.util.Log;

/**
 * Log output of the analytics client. Debug lines are written only in debug mode (set by
 * DfgaPlatform from DfgaConfig); warnings and errors always.
 */
public final class Logger {

    private static final String TAG = "dfga";

    private static boolean debug;

    private Logger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg, String value) {
        Log.w(TAG, msg + value);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
