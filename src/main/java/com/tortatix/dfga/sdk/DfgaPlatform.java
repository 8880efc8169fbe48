/*
 * Turns app events and network error reports into JSON bodies and posts them over HTTP. Each
 * report becomes a Runnable that runOrHold either runs at once or, while no config is set, queues
 * in pending. initAppInfo sets config and deviceId under the pending lock and then runs that queue
 * in arrival order. Running a Runnable builds the body, adds the app fields through addAppInfo and
 * hands it to post, which queues the upload on the single sender thread, so uploads go out one at
 * a time in the order they were built.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.dfga.sdk.model.AppEvent;
import com.tortatix.dfga.sdk.utils.JsonUtils;
import com.tortatix.dfga.sdk.utils.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The analytics client. Events go as JSON to the event server (DfgaConfig clientLogDomain +
 * "/event"), network errors to the first log server that answers (logxDomain + "/net_error").
 * Events reported before initAppInfo are held and sent once it has run. Requests are sent one
 * after another on a background thread.
 */
public final class DfgaPlatform {

    private static final DfgaPlatform INSTANCE = new DfgaPlatform();

    /**
     * One worker thread, so only one upload is in flight at a time and a slow server delays every
     * later report.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Holds reports made before initAppInfo; it is also the lock that guards config and deviceId.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private DfgaConfig config;
    private String deviceId;

    private DfgaPlatform() {
    }

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the settings, sends what was held back, then ends the device validation by calling
     * the config's MiitSDKListener. The MIIT (OAID) service exists only on devices sold in China,
     * so outside it the validation finishes at once with an empty id.
     */
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        Logger.setDebug(dfgaConfig.isDebugMode());
        String id = dfgaConfig.getAdId();
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Copied and cleared under the lock, then run outside it, so a report arriving meanwhile
        // sees config set and runs directly rather than landing in a list already emptied.
        List<Runnable> held;
        synchronized (pending) {
            deviceId = id;
            config = dfgaConfig;
            held = new ArrayList<>(pending);
            pending.clear();
        }
        Logger.d("initAppInfo taskId=" + dfgaConfig.getTaskId() + " appId=" + dfgaConfig.getAppId()
                + " held events=" + held.size());
        for (Runnable runnable : held) {
            runnable.run();
        }
        if (dfgaConfig.getMiitSDKListener() != null) {
            dfgaConfig.getMiitSDKListener().onMiitSDKFinishValidation("");
        }
    }

    /**
     * Task id of the current settings, 0 before initAppInfo.
     */
    public int getTaskId() {
        synchronized (pending) {
            return config == null ? 0 : config.getTaskId();
        }
    }

    public void uploadEvent(Context context, final int taskId, final String eventKey, Map<String, String> params) {
        // The timestamp is taken here, when the event is reported, so an event held until
        // initAppInfo keeps the time it was reported.
        final AppEvent event = new AppEvent()
                .setEventKey(eventKey)
                .setEventData(JsonUtils.toJson(params == null ? new HashMap<String, String>() : params))
                .setTimestamp(String.valueOf(System.currentTimeMillis()));
        Runnable send = new Runnable() {
            @Override
            public void run() {
                // deviceId and config are read when the Runnable runs, which runOrHold allows only
                // after initAppInfo has set them.
                event.setDeviceId(deviceId);
                // The event is written through JsonUtils, so its @ExcludedField fields are left
                // out, then parsed back into a JsonObject so the app fields can be added.
                JsonObject body = new JsonParser().parse(JsonUtils.toJson(event)).getAsJsonObject();
                addAppInfo(body, taskId);
                post(new String[]{config.getClientLogDomain()}, "/event", body);
            }
        };
        runOrHold(send);
    }

    /**
     * Reports that the app came back to the foreground.
     */
    public void onRestart(Context context) {
        // getTaskId is read now, so a restart reported before initAppInfo carries taskId 0 even
        // though it is sent after the config is set.
        uploadEvent(context, getTaskId(), "restart", null);
    }

    public void uploadNetError(Context context, final int taskId, final String url, final String code, final String msg,
                               final String lib, final String libVersion, Map<String, String> params) {
        final String paramsJson = JsonUtils.toJson(params == null ? new HashMap<String, String>() : params);
        Runnable send = new Runnable() {
            @Override
            public void run() {
                JsonObject body = new JsonObject();
                body.addProperty("url", url);
                body.addProperty("code", code);
                body.addProperty("msg", msg);
                body.addProperty("lib", lib);
                body.addProperty("libVersion", libVersion);
                body.add("params", new JsonParser().parse(paramsJson));
                // Unlike in uploadEvent, ts is taken when the Runnable runs, so for a report held
                // until initAppInfo it is the time of the flush.
                body.addProperty("ts", String.valueOf(System.currentTimeMillis()));
                body.addProperty("deviceId", deviceId);
                addAppInfo(body, taskId);
                post(config.getLogxDomain(), "/net_error", body);
            }
        };
        runOrHold(send);
    }

    /**
     * Only the config check happens under the lock; send runs outside it, so building the body and
     * handing it to post never hold the lock.
     */
    private void runOrHold(Runnable send) {
        synchronized (pending) {
            if (config == null) {
                pending.add(send);
                return;
            }
        }
        send.run();
    }

    /**
     * taskId comes from the caller, not the config. accessType goes through String.valueOf, so an
     * unset one is sent as the text "null".
     */
    private void addAppInfo(JsonObject body, int taskId) {
        body.addProperty("taskId", taskId);
        body.addProperty("appId", config.getAppId());
        body.addProperty("oneAppId", config.getOneAppId());
        body.addProperty("channelId", config.getChannelId());
        body.addProperty("mediaId", config.getMediaId());
        body.addProperty("platform", config.getPlatform());
        body.addProperty("taskVersion", config.getTaskVersion());
        body.addProperty("accessType", String.valueOf(config.getAccessType()));
        body.addProperty("adId", config.getAdId());
        body.addProperty("afId", config.getAfId());
    }

    /**
     * Posts on the sender thread to each base URL in turn until one answers with HTTP 2xx.
     */
    private void post(final String[] baseUrls, final String path, final JsonObject body) {
        // The body is serialised here on the caller's thread, so the bytes are fixed before the
        // upload is queued.
        final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                if (baseUrls == null) {
                    Logger.e("no server for " + path);
                    return;
                }
                // Example: with {"", a, b} the empty entry is skipped and a is tried; if a answers
                // 500 or throws, b is tried. Only a 2xx stops the loop, and when no entry succeeds
                // nothing further is attempted.
                for (String baseUrl : baseUrls) {
                    if (TextUtils.isEmpty(baseUrl)) {
                        continue;
                    }
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                        // Each attempt can take up to 10 s to connect and 10 s to read, and the
                        // sender thread waits that long before it moves to the next URL or report.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(bytes);
                        out.close();
                        int responseCode = connection.getResponseCode();
                        Logger.d("post " + baseUrl + path + " -> " + responseCode + " " + body);
                        if (responseCode >= 200 && responseCode < 300) {
                            return;
                        }
                    } catch (Exception e) {
                        Logger.w("post failed: " + baseUrl + path + " ", String.valueOf(e.getMessage()));
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }
        });
    }
}
