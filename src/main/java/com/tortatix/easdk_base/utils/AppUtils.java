package com.tortatix.easdk_base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;

import java.util.Locale;
import java.util.UUID;

/**
 * App and device facts the SDK sends to its servers.
 */
public class AppUtils {

    /**
     * The id of this install: a random UUID made on first use and kept in the app prefs, so it
     * stays the same until the app data is cleared.
     */
    public static String getDeviceId(Context context) {
        String deviceId = AppInfoPrefs.getEncryptUuid(context);
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = UUID.randomUUID().toString();
            AppInfoPrefs.setEncryptUuid(context, deviceId);
        }
        return deviceId;
    }

    /** The device id as the client reports it in the request header (the install id). */
    public static String getClientDeviceId(Context context) {
        return getDeviceId(context);
    }

    /** Android ID ("" when the system has none). */
    public static String getAnid(Context context) {
        String anid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return anid == null ? "" : anid;
    }

    /**
     * A device-level id that outlives reinstalls: MD5 of the Android ID, maker and model. Users
     * copy it (hidden tap on the login screen) so the server can switch debug mode on for them.
     */
    public static String getNdid(Context context) {
        return EncryptUtils.encrypt(getAnid(context) + Build.MANUFACTURER + Build.MODEL);
    }

    /** A name-based UUID of the Android ID. */
    public static String getUdid(Context context) {
        return UUID.nameUUIDFromBytes(getAnid(context).getBytes()).toString();
    }

    /** Key of the login cache on this device; the same for every context of the app. */
    public static String getCipherKey(Context context) {
        return context.getPackageName() + ":" + getAnid(context);
    }

    /** The build's channel: its media id (the header sends the same value as channelId). */
    public static String getChannel(Context context) {
        return String.valueOf(XmlConfig.getMediaId(context));
    }

    /** versionName, "" when unknown. */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** versionCode, 0 when unknown. */
    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /** The app's language as set on its resources, e.g. "zh-TW". */
    public static String getAppLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return toTag(locale);
    }

    /** The device's language, e.g. "zh-TW". */
    public static String getDeviceLanguage() {
        return toTag(Locale.getDefault());
    }

    /** Maker and model, e.g. "Google Pixel 6". */
    public static String getDeviceString() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getPhoneSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The server's code for Android. */
    public static String getOsType() {
        return "android";
    }

    private static String toTag(Locale locale) {
        if (locale.getCountry() == null || locale.getCountry().length() == 0) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn("AppUtils---getPackageInfo error : " + e.getMessage());
            return null;
        }
    }
}
