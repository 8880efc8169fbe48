package com.tortatix.dfga.sdk.model;

/**
 * One recorded event as the uploader sees it.
 */
public interface EventRecord {

    String getEventKey();

    String getKey();

    String getType();

    String getTimestamp();
}
