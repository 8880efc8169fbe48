package com.tortatix.easdk_lib.activity;

import android.app.Activity;

import com.tortatix.activity.ActivityConfig;

/**
 * 启动 Activity 相关
 */
public interface ActivityLauncher {

    /**
     * 打开某一个链接
     *
     * @param activity 依赖的 Activity
     * @param url      链接地址
     * @param barStyle 用于控制页面是否显示工具栏
     */
    void openUrl(Activity activity, String url, boolean barStyle);

    /**
     * 根据配置打开某一个链接
     *
     * @param activity 依赖的 Activity
     * @param url      链接地址
     * @param barStyle 用于控制页面是否显示工具栏
     * @param config   打开页面的配置 {@link ActivityConfig}
     */
    void openUrl(Activity activity, String url, boolean barStyle, ActivityConfig config);
}
