/*
 * Static accessors for one private SharedPreferences file holding app-wide identifiers, tokens,
 * URLs, times, sizes and flags. Every method resolves the file through the application context, so
 * all callers share one store whatever context they pass. Setters differ in how they persist.
 * Those using commit write to disk synchronously and block the caller. Those using apply update
 * memory at once and write in the background. Each getter returns a fixed default when its key is
 * absent.
 */
package com.tortatix.easdk_base.prefs;

import android.content.Context;

import java.util.Map;
import java.util.Set;

/**
 * @Description: app info配置文件
 */
public class AppInfoPrefs {
    /**
     * The file name every method uses; renaming it leaves all values already saved under the old
     * name unreachable.
     */
    private static final String APP_INFO_FILE_NAME = "preference_app_info";
    /**
     * Read with a default of true and removed by clearShowPrivacyFlag; hasShowPrivacyFlag tests
     * whether the key is stored at all.
     */
    private static final String APP_INFO_IS_SHOW_PRIVACY_FLAG = "preference_param_show_privacy_flag";
    private static final String APP_INFO_DEVICE_ID = "preference_param_device_id";
    private static final String APP_INFO_CHANNEL = "preference_param_channel";
    private static final String APP_INFO_ADVERTISING_ID = "preference_param_advertising_id";
    private static final String APP_INFO_APPSFLYER_ID = "preference_param_appsflyer_id";
    private static final String APP_INFO_AGREEMENT_URL = "preference_param_agreement_url";
    private static final String APP_INFO_MD5_KEY = "preference_param_md5_key";
    /**
     * Stored and read as a long; reading any key through a getter of another type throws
     * ClassCastException, so each key must keep a single type.
     */
    private static final String APP_INFO_TIME_D_VALUE = "preference_param_time_d_value";
    private static final String APP_INFO_SOURCE_ID = "preference_param_source_id";
    private static final String APP_INFO_FCM_TOKEN = "preference_param_fcm_token";
    private static final String APP_INFO_APK_UPDATE_DOWNLOAD_SIZE = "preference_param_apk_update_download_size";
    private static final String APP_INFO_CUSTOM_SERVICE_URL = "preference_param_custom_service_url";
    private static final String APP_INFO_RECOVER_CODE = "preference_param_recover_code";
    private static final String APP_INFO_ROLE_CREATE = "preference_param_role_create_msg";
    private static final String APP_INFO_BEGIN_TIME = "preference_param_begin_time";
    private static final String APP_INFO_FINISH_TIME = "preference_param_finish_time";
    private static final String APP_INFO_AUTO_LOGIN_FLAG = "preference_param_auto_login_flag";
    private static final String APP_INFO_START_TIME_RECOVER = "preference_param_start_time_recover";
    private static final String APP_INFO_REAL_TIME_ADVERTISING_ID = "preference_param_real_time_advertising_id";
    private static final String APP_INFO_ENCRYPT_UUID = "preference_param_encrypt_uuid";

    /**
     * Passing null to putString removes the key, after which getRealTimeAdvertisingId returns its
     * null default again.
     */
    public static void setRealTimeAdvertisingId(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_REAL_TIME_ADVERTISING_ID, value).apply();
    }

    /**
     * After removal, getShowPrivacyFlag returns true and hasShowPrivacyFlag returns false.
     */
    public static void clearShowPrivacyFlag(Context context) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .remove(APP_INFO_IS_SHOW_PRIVACY_FLAG).apply();
    }

    /**
     * apply updates the in-memory map at once, so a getAutoLoginFlag call right afterwards sees
     * the new value even before the disk write finishes.
     */
    public static void setAutoLoginFlag(Context context, boolean flag) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(APP_INFO_AUTO_LOGIN_FLAG, flag).apply();
    }

    /**
     * getSharedPreferences returns the same cached instance per file name within a process, so
     * repeating the lookup in every method costs little.
     */
    public static void setBeginTime(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_BEGIN_TIME, value).apply();
    }

    public static void setFinishTime(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_FINISH_TIME, value).apply();
    }

    /**
     * commit writes synchronously and its boolean success result is discarded; calling it on the
     * main thread blocks on disk I/O.
     */
    public static void setFcmToken(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_FCM_TOKEN, value).commit();
    }

    public static void setAppsflyerId(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_APPSFLYER_ID, value).commit();
    }

    /**
     * Writes a different key than setRealTimeAdvertisingId; the two advertising ids are stored and
     * read independently.
     */
    public static void setAdvertisingId(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_ADVERTISING_ID, value).commit();
    }

    public static void setEncryptUuid(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_ENCRYPT_UUID, value).apply();
    }

    public static void setChannel(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_CHANNEL, value).apply();
    }

    public static void setAgreementUrl(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_AGREEMENT_URL, value).commit();
    }

    public static void setMd5Key(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_MD5_KEY, value).commit();
    }

    public static void setCustomServiceUrl(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_CUSTOM_SERVICE_URL, value).apply();
    }

    public static void setRecoverCode(Context context, String value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(APP_INFO_RECOVER_CODE, value).commit();
    }

    /**
     * Persisted with commit, so the value is on disk before this returns; getTimeDValue yields -1
     * while nothing is stored.
     */
    public static void setTimeDValue(Context context, long value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(APP_INFO_TIME_D_VALUE, value).commit();
    }

    /**
     * Replaces the whole set under the key; passing null removes it, and getRoleCreateMsg then
     * returns null.
     */
    public static void setRoleCreateMsg(Context context, Set<String> value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(APP_INFO_ROLE_CREATE, value).apply();
    }

    public static void setApkUpdateDownloadSize(Context context, long value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(APP_INFO_APK_UPDATE_DOWNLOAD_SIZE, value).apply();
    }

    /**
     * Written with apply, so the value is in memory at once but reaches disk later;
     * getStartTimeRecover returns -1 when unset.
     */
    public static void setStartTimeRecover(Context context, long value) {
        context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putLong(APP_INFO_START_TIME_RECOVER, value).apply();
    }

    /**
     * Defaults to true, so a never-set flag and a cleared flag both read as true; use
     * hasShowPrivacyFlag to tell a stored true from an absent key.
     */
    public static boolean getShowPrivacyFlag(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(APP_INFO_IS_SHOW_PRIVACY_FLAG, true);
    }

    /**
     * getBoolean cannot tell an absent key from one equal to its default, so this checks the key
     * against the map from getAll instead.
     */
    public static boolean hasShowPrivacyFlag(Context context) {
        return getAllPreferences(context).containsKey(APP_INFO_IS_SHOW_PRIVACY_FLAG);
    }

    /**
     * String getters here default to the empty string, so callers cannot tell an unset key from a
     * stored empty value.
     */
    public static String getChannel(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_CHANNEL, "");
    }

    public static String getSourceId(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_SOURCE_ID, "");
    }

    public static String getEncryptUuid(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_ENCRYPT_UUID, "");
    }

    public static String getDeviceId(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_DEVICE_ID, "");
    }

    public static String getAdvertisingId(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_ADVERTISING_ID, "");
    }

    public static String getAppsflyerId(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_APPSFLYER_ID, "");
    }

    public static String getFcmToken(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_FCM_TOKEN, "");
    }

    public static String getBeginTime(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_BEGIN_TIME, "");
    }

    public static String getFinishTime(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_FINISH_TIME, "");
    }

    public static String getMd5Key(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_MD5_KEY, "");
    }

    public static String getAgreementUrl(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_AGREEMENT_URL, "");
    }

    public static String getCustomServiceUrl(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_CUSTOM_SERVICE_URL, "");
    }

    public static String getRecoverCode(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_RECOVER_CODE, "");
    }

    /**
     * Unlike the other string getters, this one defaults to null, so callers must null-check the
     * result.
     */
    public static String getRealTimeAdvertisingId(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getString(APP_INFO_REAL_TIME_ADVERTISING_ID, null);
    }

    /**
     * -1 marks "not stored" for both this getter and getStartTimeRecover; a stored value of -1
     * reads the same as an absent one.
     */
    public static long getTimeDValue(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getLong(APP_INFO_TIME_D_VALUE, -1L);
    }

    public static long getStartTimeRecover(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getLong(APP_INFO_START_TIME_RECOVER, -1L);
    }

    /**
     * Defaults to 0 when nothing has been recorded.
     */
    public static long getApkUpdateDownloadSize(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getLong(APP_INFO_APK_UPDATE_DOWNLOAD_SIZE, 0L);
    }

    /**
     * Defaults to false, so auto login stays off until setAutoLoginFlag(true) is stored.
     */
    public static boolean getAutoLoginFlag(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(APP_INFO_AUTO_LOGIN_FLAG, false);
    }

    /**
     * Returns null when absent. Under the SharedPreferences contract the returned set must not be
     * modified, so copy it before changing it and pass a new set to setRoleCreateMsg.
     */
    public static Set<String> getRoleCreateMsg(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE)
                .getStringSet(APP_INFO_ROLE_CREATE, null);
    }

    /**
     * Returns every stored entry; under the SharedPreferences contract the returned map must not
     * be modified.
     */
    public static Map<String, ?> getAllPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(APP_INFO_FILE_NAME, Context.MODE_PRIVATE).getAll();
    }

}
