package com.tortatix.easdk_base.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated calls of one API: a call under a key made again within a second of the last
 * accepted one is rapid.
 */
public class CallGuard {

    private static final long INTERVAL_MS = 1000;
    private static final Map<String, Long> lastCalls = new HashMap<>();

    public static synchronized boolean isRapidCall(String key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastCalls.get(key);
        if (last != null && now - last < INTERVAL_MS) {
            return true;
        }
        lastCalls.put(key, now);
        return false;
    }
}
