package com.tortatix.dfga.sdk.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * Checks an event before it is tracked.
 */
public final class EventValidator {

    private EventValidator() {
    }

    /**
     * Returns APIErrorCode.API_OK for a non-empty key with a parameter map whose keys are all
     * non-empty, otherwise the code of the first problem found.
     */
    public static int validate(String key, Map<String, String> params) {
        if (TextUtils.isEmpty(key)) {
            return APIErrorCode.INVALID_EVENT_KEY;
        }
        if (params == null) {
            return APIErrorCode.INVALID_PARAMS;
        }
        for (String paramKey : params.keySet()) {
            if (TextUtils.isEmpty(paramKey)) {
                return APIErrorCode.INVALID_PARAMS;
            }
        }
        return APIErrorCode.API_OK;
    }
}
