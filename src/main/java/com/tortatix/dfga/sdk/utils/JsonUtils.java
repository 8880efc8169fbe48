/*
 * Writes any object to JSON with one shared Gson that skips fields annotated @ExcludedField. No
 * other annotation is checked, so fields without @Expose are written too. By Gson's default, null
 * fields are left out of the output.
 */
package com.tortatix.dfga.sdk.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tortatix.dfga.sdk.annotation.ExcludedField;

/**
 * JSON writing for the analytics models; fields marked @ExcludedField are left out.
 */
public final class JsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(ExcludedField.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole type is excluded; only marked fields are.
                    return false;
                }
            })
            .create();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
