/*
 * Turns the data object of a web page's track message into a callbackId plus a map of string
 * parameters, using the Reader that the @JsonAdapter annotation makes Gson use for this type.
 */
package com.tortatix.dfga.sdk.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The "data" of a track message from a web page: {"callbackId": "...", "k1": "v1", ...}. Every
 * entry but callbackId is an event parameter; a value that is not a string is kept as its JSON.
 */
@JsonAdapter(TrackEvent.Reader.class)
public class TrackEvent {

    private static final String CALLBACK_ID = "callbackId";

    private final Map<String, String> params = new HashMap<>();

    private String callbackId;

    /**
     * Returns the live map, so changes a caller makes to it show up in the event.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }

    static final class Reader implements JsonDeserializer<TrackEvent> {
        @Override
        public TrackEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // A non-object, such as an array or a bare string, yields null rather than an empty
            // event.
            if (!json.isJsonObject()) {
                return null;
            }
            TrackEvent event = new TrackEvent();
            // Example: {"callbackId":"c1","level":5,"tags":["a"],"x":null} gives callbackId "c1"
            // and params level="5", tags="["a"]" and x=null, because the HashMap keeps the null
            // value.
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                String text = value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString();
                if (CALLBACK_ID.equals(entry.getKey())) {
                    event.callbackId = text;
                } else {
                    event.params.put(entry.getKey(), text);
                }
            }
            return event;
        }
    }
}
