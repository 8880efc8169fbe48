/*
 * Reads SDK settings that the host app supplies as string, integer and string-array resources,
 * looked up through ResourceLookup by the key constants declared here. URL getters pass their
 * values through processUrl to drop one trailing slash. The media id falls back to 0 when it is
 * absent, and isGoogle treats 0 as the Google case. getXmlKeys uses reflection on the public
 * fields to list the key names.
 */
package com.tortatix.easdk_base.common;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_interface.Proguard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class XmlConfig implements Proguard {

    public static final String GAME_ID = "game_id";
    public static final String BASE_URL = "base_url";
    public static final String BASE_URL_LOGX = "base_url_logx";
    public static final String BASE_URL_CLIENT_LOG = "base_url_client_log";
    public static final String BASE_URL_GATEWAY = "base_url_gateway";
    public static final String EASDK_MEDIA_ID = "easdk_media_id";
    public static final String GOOGLE_WEB_CLIENT_ID = "google_web_client_id";
    public static final String FACEBOOK_APP_ID = "facebook_app_id";
    public static final String AF_DEV_KEY = "af_dev_key";
    public static final String EASDK_CUSTOM_SERVICE_URL = "easdk_custom_service_url";

    public static String processUrl(String url) {
        // remove last '/'
        if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
            // Only one slash is removed, so "api/v1//" becomes "api/v1/"; null or empty input is
            // returned unchanged.
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static int getMediaId(Context context) {
        // A missing integer resource makes getInteger throw Resources.NotFoundException, which is
        // caught here and turned into 0 with a warning.
        try {
            return ResourceLookup.getInteger(context, EASDK_MEDIA_ID);
        } catch (Exception e) {
            LogUtils.warn("XmlConfig not config media_id, as google pay type : " + e.getMessage());
            return 0;
        }
    }

    public static boolean isGoogle(Context context) {
        // True both when the media id resource is missing and when it is configured as 0.
        return getMediaId(context) == 0;
    }

    public static String getGameId(Context context) {
        // Unlike getMediaId, the string getters do not catch, so a missing resource raises
        // Resources.NotFoundException in the caller.
        return ResourceLookup.getString(context, GAME_ID);
    }

    public static String getAfDevKey(Context context) {
        return ResourceLookup.getString(context, AF_DEV_KEY);
    }

    public static String getBaseUrl(Context context) {
        return processUrl(ResourceLookup.getString(context, BASE_URL));
    }

    public static String getGatewayUrl(Context context) {
        return processUrl(ResourceLookup.getString(context, BASE_URL_GATEWAY));
    }

    public static String[] getLogxUrl(Context context) {
        // Capacity 2 is only an initial size; every array entry is copied, each passed through
        // processUrl.
        List<String> urls = new ArrayList<>(2);
        for (String url : ResourceLookup.getStringArray(context, BASE_URL_LOGX)) {
            urls.add(processUrl(url));
        }
        return urls.toArray(new String[]{});
    }

    public static String getClientLogUrl(Context context) {
        return processUrl(ResourceLookup.getString(context, BASE_URL_CLIENT_LOG));
    }

    public static String getGoogleWebClientId(Context context) {
        return ResourceLookup.getString(context, GOOGLE_WEB_CLIENT_ID);
    }

    public static String getFacebookAppId(Context context) {
        return ResourceLookup.getString(context, FACEBOOK_APP_ID);
    }

    public static String getCustomServiceUrl(Context context) {
        return ResourceLookup.getString(context, EASDK_CUSTOM_SERVICE_URL);
    }

    public static String[] getXmlKeys() {
        // getFields lists public fields in no guaranteed order; each one declared here is a static
        // String, so get(null) reads its value without an instance.
        Field[] fields = XmlConfig.class.getFields();
        if (fields.length == 0) {
            return new String[]{};
        }
        String[] keys = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            try {
                keys[i] = (String) fields[i].get(null);
            } catch (Exception e) {
                // A field that fails to read leaves null in its slot, and the array keeps its full
                // length.
                LogUtils.warn("XmlConfig getXmlKeys field.get() error : " + e.getMessage());
            }
        }
        return keys;
    }
}
