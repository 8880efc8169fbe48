package com.tortatix.easdk_base.application;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has none at hand; set by EastAsiaThirdSDK.init.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
