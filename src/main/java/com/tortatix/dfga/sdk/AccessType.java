package com.tortatix.dfga.sdk;

/**
 * Where the analytics client runs; the SDK only reports from overseas builds.
 */
public enum AccessType {
    OVERSEA
}
