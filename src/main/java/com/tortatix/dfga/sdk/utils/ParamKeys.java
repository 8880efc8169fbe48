package com.tortatix.dfga.sdk.utils;

/**
 * Parameter keys the client adds to events itself.
 */
public final class ParamKeys {

    /** Set to "true" on events that came from a web page. */
    public static final String FROM_H5 = "fromH5";

    private ParamKeys() {
    }
}
