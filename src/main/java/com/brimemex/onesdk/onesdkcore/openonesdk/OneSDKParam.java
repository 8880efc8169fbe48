package com.brimemex.onesdk.onesdkcore.openonesdk;

import java.util.HashMap;

/**
 * Named arguments of a common (channel) function call.
 */
public class OneSDKParam {

    private final HashMap<String, String> values = new HashMap<>();

    public OneSDKParam put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String getString(String key) {
        return values.get(key);
    }
}
