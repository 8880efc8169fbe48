package com.tortatix.easdk_lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tortatix.easdk_base.application.AppContextHolder;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.utils.LogUtils;

import java.util.Arrays;

/**
 * The checks GameApiImpl runs before an API call goes on. Each failed check is logged; the caller
 * then returns without calling back.
 */
public final class PermissionChecker {

    /**
     * Set by the game through EASdkPlatform.setCheckTheme.
     */
    public static boolean checkTheme;

    private PermissionChecker() {
    }

    /**
     * An API call needs a context; the call is logged under its API name.
     */
    public static boolean checkFeature(Context context, String apiName) {
        if (context == null) {
            LogUtils.error("-PermissionChecker- " + apiName + " called with a null context");
            return false;
        }
        LogUtils.info("-PermissionChecker- " + apiName);
        return true;
    }

    /**
     * The host app must declare the INTERNET permission the SDK's requests need.
     */
    public static boolean checkPermissions(Context context) {
        if (context == null) {
            LogUtils.error("-PermissionChecker- context is null");
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("-PermissionChecker- " + e.getMessage());
        }
        LogUtils.error("-PermissionChecker- the manifest must declare " + Manifest.permission.INTERNET);
        return false;
    }

    /**
     * Init needs a live Activity.
     */
    public static boolean checkPermissions(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            LogUtils.error("-PermissionChecker- init needs an Activity that is not finishing");
            return false;
        }
        return true;
    }

    /**
     * Every XML config value (XmlConfig keys) must be defined, except the optional media id.
     */
    public static boolean checkEnvironment(Context context) {
        boolean complete = true;
        for (String key : XmlConfig.getXmlKeys()) {
            if (key == null || XmlConfig.EASDK_MEDIA_ID.equals(key)) {
                continue;
            }
            String packageName = context.getPackageName();
            if (context.getResources().getIdentifier(key, "string", packageName) == 0
                    && context.getResources().getIdentifier(key, "array", packageName) == 0) {
                LogUtils.error("-PermissionChecker- XML config is missing " + key);
                complete = false;
            }
        }
        return complete;
    }

    /**
     * Makes the application context available to the SDK parts that have no context at hand,
     * when the host application has not set it.
     */
    public static void prepareEnvironment(Activity activity) {
        if (AppContextHolder.getContext() == null) {
            AppContextHolder.init(activity.getApplication());
        }
    }

    /**
     * A payment needs a product id.
     */
    public static boolean checkPayParams(Context context, String productId) {
        if (TextUtils.isEmpty(productId)) {
            LogUtils.error("-PermissionChecker- sdkPay called without a product id");
            return false;
        }
        return true;
    }
}
