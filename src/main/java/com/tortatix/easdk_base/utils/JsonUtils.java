package com.tortatix.easdk_base.utils;

import com.google.gson.Gson;

/**
 * Gson text of objects and back.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Returns null for null, empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.warn("JsonUtils---fromJson error : " + e.getMessage());
            return null;
        }
    }
}
