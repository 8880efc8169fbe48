/*
 * Process-wide singleton that forwards both openUrl overloads unchanged to one
 * ActivityLauncherImpl, so callers use the ActivityLauncher interface.
 */
package com.tortatix.easdk_lib.activity;

import android.app.Activity;

import com.tortatix.activity.ActivityConfig;

/**
 * ActivityLauncher 的代理类
 */
public final class ActivityLauncherProxy implements ActivityLauncher {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static ActivityLauncherProxy INSTANCE = new ActivityLauncherProxy();

    private ActivityLauncher launcher;

    private ActivityLauncherProxy() {
        this.launcher = new ActivityLauncherImpl();
    }

    public static ActivityLauncherProxy getInstance() {
        return INSTANCE;
    }

    @Override
    public void openUrl(Activity activity, String url, boolean barStyle) {
        launcher.openUrl(activity, url, barStyle);
    }

    @Override
    public void openUrl(Activity activity, String url, boolean barStyle, ActivityConfig config) {
        launcher.openUrl(activity, url, barStyle, config);
    }
}
