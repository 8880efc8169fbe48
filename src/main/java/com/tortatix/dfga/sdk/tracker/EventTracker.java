package com.tortatix.dfga.sdk.tracker;

import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.json.JsonParser;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.Map;

/**
 * Tracks events that web pages send through the JavaScript bridge, as DfgaPlatform events.
 */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * paramsJson is a JSON object of string values. The page's callbackId is only logged: the
     * bridge holds no page to answer to.
     */
    public void track(String eventKey, String paramsJson, String callbackId) {
        Map<String, String> params = JsonParser.fromJson(paramsJson, new TypeToken<Map<String, String>>() {
        });
        Logger.d("track " + eventKey + " callbackId=" + callbackId + " params=" + params);
        DfgaPlatform.getInstance().uploadEvent(null, DfgaPlatform.getInstance().getTaskId(), eventKey, params);
    }
}
