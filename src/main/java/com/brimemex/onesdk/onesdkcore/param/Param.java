/*
 * An immutable key/value pair: both fields are set once in the constructor, and either may be null
 * because nothing checks them.
 */
package com.brimemex.onesdk.onesdkcore.param;

/**
 * One value of the channel config file.
 */
public class Param {

    private final String key;
    private final String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
