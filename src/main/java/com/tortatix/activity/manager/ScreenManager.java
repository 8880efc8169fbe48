/*
 * Reports the screen size from the system's display metrics and converts dip to pixels with the
 * given context's density.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size and dip conversion for the views the SDK builds in code.
 */
public class ScreenManager {
    private static final ScreenManager INSTANCE = new ScreenManager();

    public static ScreenManager getInstance() {
        return INSTANCE;
    }

    public int getScreenWidth() {
        // Resources.getSystem() reads the whole display's metrics, not those of any one context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 is 4.5 + 0.5,
        // which gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
