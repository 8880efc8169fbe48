package com.tortatix.easdk_base.utils;

import android.content.Context;
import android.util.Log;

import com.tortatix.easdk_base.application.AppContextHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's log. debug/info/log/logDetail/logResponse reach logcat only in debug mode
 * (setLogEnabled); warn/error/logError always do. Every line is also kept in memory (the last
 * 2000) until flush() appends them to the file "easdk_log.txt" in the app's files dir.
 */
public class LogUtils {

    private static final String LOG_FILE_NAME = "easdk_log.txt";
    /** At most this many lines wait for a flush; older ones are dropped first. */
    private static final int MAX_PENDING = 2000;

    private static String tag = "EastAsiaSdk";
    private static boolean debugMode = false;
    private static final List<String> pending = new ArrayList<>();

    public static void init(String logTag) {
        tag = logTag;
    }

    public static void setLogEnabled(boolean enabled) {
        debugMode = enabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void debug(String msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
        keep("D", msg);
    }

    public static void info(String msg) {
        if (debugMode) {
            Log.i(tag, String.valueOf(msg));
        }
        keep("I", msg);
    }

    public static void log(String msg) {
        if (debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
        keep("L", msg);
    }

    /** Detail lines (e.g. what a reply carried) go out at verbose level. */
    public static void logDetail(String msg) {
        if (debugMode) {
            Log.v(tag, String.valueOf(msg));
        }
        keep("V", msg);
    }

    /** Server reply bodies. */
    public static void logResponse(String msg) {
        if (debugMode) {
            Log.d(tag + "-response", String.valueOf(msg));
        }
        keep("R", msg);
    }

    public static void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
        keep("W", msg);
    }

    public static void error(String msg) {
        Log.e(tag, String.valueOf(msg));
        keep("E", msg);
    }

    public static void logError(String msg) {
        Log.e(tag, String.valueOf(msg));
        keep("E", msg);
    }

    /**
     * Appends the lines kept since the last flush to the log file and forgets them. Does nothing
     * before AppContextHolder is set.
     */
    public static void flush() {
        List<String> lines;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            lines = new ArrayList<>(pending);
            pending.clear();
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        FileUtils.writeString(new File(context.getFilesDir(), LOG_FILE_NAME), text.toString(), true);
    }

    private static void keep(String level, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (pending) {
            if (pending.size() >= MAX_PENDING) {
                pending.remove(0);
            }
            pending.add(time + " " + level + "/" + tag + ": " + msg);
        }
    }
}
