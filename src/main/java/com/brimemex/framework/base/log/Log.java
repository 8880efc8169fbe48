/*
 * Hands out tagged loggers that write through android.util.Log; one static flag, shared by every
 * instance, decides whether debug lines are written, while warnings are written either way.
 */
package com.brimemex.framework.base.log;

/**
 * Tagged log. Debug lines are written only in debug mode; warnings always.
 */
public final class Log {

    private static boolean debug;

    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    public static Log getLog(String tag) {
        return new Log(tag);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public void d(String message) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" instead of passing null on.
            android.util.Log.d(tag, String.valueOf(message));
        }
    }

    public void w(String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }
}
