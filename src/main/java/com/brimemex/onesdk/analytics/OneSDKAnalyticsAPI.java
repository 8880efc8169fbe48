/*
 * Builds analytics events as JSON and posts them from one background thread to the address in the
 * app's string resources. Callers reach the OneSDKAnalytics held by the singleton; each log or
 * upload method fills a data object and passes it to send. On the calling thread, send wraps that
 * object with the event name, app and channel ids, device id and timestamp, then queues the POST.
 * Posts go out in the order they were queued, and a failed one is only logged.
 */
package com.brimemex.onesdk.analytics;

import android.app.Activity;

import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.xxajh.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OneSDK's own statistics: each event goes as one JSON POST to the analytics server
 * (string onesdk_analytics_url), one after another on a background thread. A failed send is
 * dropped.
 */
public final class OneSDKAnalyticsAPI {

    /**
     * Created when the class loads, so every caller shares one OneSDKAnalytics and therefore one
     * sending thread.
     */
    private static final OneSDKAnalyticsAPI instance = new OneSDKAnalyticsAPI();

    private final OneSDKAnalytics analytics = new OneSDKAnalytics();

    private OneSDKAnalyticsAPI() {
    }

    public static OneSDKAnalyticsAPI getInstance() {
        return instance;
    }

    public OneSDKAnalytics getOneSDKAnalytics() {
        return analytics;
    }

    public static final class OneSDKAnalytics {

        /**
         * A single worker thread, so posts run one at a time in the order send queued them.
         */
        private final ExecutorService sender = Executors.newSingleThreadExecutor();

        private OneSDKAnalytics() {
        }

        public void logStartSDK() {
            send("startSDK", new JSONObject());
        }

        public void logVersionSDK(String sdkVersion, String channelName) {
            send("versionSDK", object("sdkVersion", sdkVersion, "channelName", channelName));
        }

        /**
         * Each entry is copied as a string field, and a null value becomes JSON null through put;
         * a null map throws before anything is queued.
         */
        public void logEvent(String eventName, HashMap<String, String> params) {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, String> e : params.entrySet()) {
                put(data, e.getKey(), e.getValue());
            }
            send(eventName, data);
        }

        public void logLoginSDK(String userId) {
            send("loginSDK", object("userId", userId));
        }

        public void logLogoutSDK(String userId) {
            send("logoutSDK", object("userId", userId));
        }

        public void uploadGameLoginError(String loginStatus, String loginResult, String sdkVersion) {
            send("gameLoginError", object("loginStatus", loginStatus, "loginResult", loginResult, "sdkVersion", sdkVersion));
        }

        public void uploadGameLoginCorrect(String gameRoleId) {
            send("gameLoginCorrect", object("gameRoleId", gameRoleId));
        }

        /**
         * An API call of the game: the method name and its arguments as text.
         */
        public void logInterfaceSDK(String methodName, Object[] args) {
            // Each argument is stored as its String.valueOf text, so a null argument becomes
            // "null", and a null array gives an empty list.
            JSONArray argList = new JSONArray();
            if (args != null) {
                for (Object arg : args) {
                    argList.put(String.valueOf(arg));
                }
            }
            JSONObject data = object("method", methodName);
            put(data, "args", argList);
            send("interfaceSDK", data);
        }

        private void send(String event, JSONObject data) {
            // Without a game activity there is no context for the device id or the URL, so the
            // event is dropped without a log line.
            final Activity activity = OneSDKContext.getGameActivity();
            if (activity == null) {
                return;
            }
            // The body is built on the caller's thread, so ids and ts reflect the moment of the
            // call, not the moment the worker posts it.
            final JSONObject body = new JSONObject();
            put(body, "event", event);
            put(body, "appId", OneSDKCoreManager.getInstance().getAppId());
            put(body, "channelId", OneSDKCoreManager.getInstance().getAppInfoChannelId());
            put(body, "deviceId", DeviceUtils.getDeviceUUID(activity));
            put(body, "ts", System.currentTimeMillis());
            put(body, "data", data);
            // Resolved before queuing, so the worker needs only the URL and body, not the
            // activity.
            final String url = activity.getString(R.string.onesdk_analytics_url);
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                        }
                        // Asking for the response code makes the request complete; the response
                        // body is not read and the code is not checked.
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (Exception e) {
                        android.util.Log.w("OneSDKAnalytics", "send " + body.optString("event") + ": " + e);
                    }
                }
            });
        }

        /**
         * Pairs the arguments as key, value, key, value; with an odd count the last key is
         * ignored, e.g. ("a", "1", "b") yields {"a":"1"} because the loop stops when i + 1 reaches
         * the length 3.
         */
        private static JSONObject object(String... keyValues) {
            JSONObject o = new JSONObject();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                put(o, keyValues[i], keyValues[i + 1]);
            }
            return o;
        }

        /**
         * Null values become JSONObject.NULL so the key still appears in the body; JSONException
         * is rethrown as IllegalArgumentException, so callers need no checked handling.
         */
        private static void put(JSONObject o, String key, Object value) {
            try {
                o.put(key, value == null ? JSONObject.NULL : value);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
