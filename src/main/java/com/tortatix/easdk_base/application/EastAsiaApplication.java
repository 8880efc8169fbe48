/*
 * Application subclass whose onCreate, after the framework's own, runs EastAsiaThirdSDK
 * initialization once per process start.
 */
package com.tortatix.easdk_base.application;

import android.app.Application;

public class EastAsiaApplication extends Application {
    public EastAsiaApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EastAsiaThirdSDK.init(this);
    }
}
