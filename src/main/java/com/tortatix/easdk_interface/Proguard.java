package com.tortatix.easdk_interface;

/**
 * Marker interface.
 */
public interface Proguard {
}
