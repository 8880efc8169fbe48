package com.tortatix.easdk_base.utils;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts quick taps (e.g. the hidden NDID copy gesture: 10 taps within 5 s).
 */
public class ClickUtils {

    private static final List<Long> taps = new ArrayList<>();

    /**
     * Records a tap; true once count taps fall within windowMs, and the count starts over.
     */
    public static synchronized boolean isFastClick(int count, long windowMs) {
        long now = SystemClock.elapsedRealtime();
        taps.add(now);
        while (!taps.isEmpty() && now - taps.get(0) > windowMs) {
            taps.remove(0);
        }
        if (taps.size() >= count) {
            taps.clear();
            return true;
        }
        return false;
    }
}
