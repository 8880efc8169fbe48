package com.tortatix.dfga.sdk.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tortatix.dfga.sdk.utils.Logger;

/**
 * Reads messages that web pages send to the analytics bridge.
 */
public final class JsonParser {

    private JsonParser() {
    }

    /**
     * The value under key in a JSON object: a string value as its text, any other value as its
     * JSON. Null when the text is not an object or has no such key.
     */
    public static String getValue(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement root = new com.google.gson.JsonParser().parse(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            if (value.isJsonPrimitive()) {
                return value.getAsString();
            }
            return value.toString();
        } catch (Exception e) {
            Logger.e("getValue error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null for empty or malformed text.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, typeToken.getType());
        } catch (Exception e) {
            Logger.e("fromJson error: " + e.getMessage());
            return null;
        }
    }
}
