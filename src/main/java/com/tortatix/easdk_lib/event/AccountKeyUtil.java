package com.tortatix.easdk_lib.event;

import android.content.Context;

import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;

/**
 * Keys under which logins, binds and the app's channel are reported to the trackers.
 */
public final class AccountKeyUtil {

    private AccountKeyUtil() {
    }

    /**
     * The reported name of a login type: "au" (phone account) is reported as "phone", every other
     * type ("ge", "fb", "google") under its own name.
     */
    public static String loginKey(String loginType) {
        if ("au".equals(loginType)) {
            return "phone";
        }
        return loginType;
    }

    /**
     * The event key of a bind result for the account type being bound, e.g. "bind_phone" for "au",
     * "bind_google" for "google".
     */
    public static String getAccountKey(String bindType) {
        return "bind_" + loginKey(bindType);
    }

    /**
     * The channel (media) id as text, the value the gateway's analytics take as channel and media
     * id.
     */
    public static String getAccountKey(Context context) {
        return String.valueOf(getChannelId(context));
    }

    /**
     * The platform (channel code) the gateway's analytics report under.
     */
    public static String getSessionKey(Context context) {
        return getPlatform(context);
    }

    /**
     * The media id from the XML config (0 for the Google build), used as both channel and media id.
     */
    public static int getChannelId(Context context) {
        return XmlConfig.getMediaId(context);
    }

    /**
     * The channel code stored at init ("TW-GP" for the Google build).
     */
    public static String getPlatform(Context context) {
        return AppInfoPrefs.getChannel(context);
    }
}
