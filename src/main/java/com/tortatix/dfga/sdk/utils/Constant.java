package com.tortatix.dfga.sdk.utils;

/**
 * Shared constants of the analytics client.
 */
public final class Constant {

    private Constant() {
    }

    public static final class DefaultValue {
        /**
         * Placeholder for a device value that could not be read.
         */
        public static final String NULL = "null";

        private DefaultValue() {
        }
    }
}
