package com.tortatix.dfga.sdk.utils;

/**
 * Result codes of the analytics API calls.
 */
public final class APIErrorCode {

    public static final int API_OK = 0;
    /** The event key is empty. */
    public static final int INVALID_EVENT_KEY = 1;
    /** The parameters are missing or hold an empty key. */
    public static final int INVALID_PARAMS = 2;

    private APIErrorCode() {
    }
}
