package com.brimemex.onesdk.onesdkcore.util;

import com.brimemex.framework.base.log.Log;
import com.brimemex.onesdk.onesdkcore.log.manager.LogManager;

/**
 * Core log lines: to logcat in debug mode, and to the log file once LogManager has started.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String message) {
        if (Log.isDebug()) {
            android.util.Log.d(tag, String.valueOf(message));
        }
        LogManager.getInstance().write(tag, message);
    }
}
