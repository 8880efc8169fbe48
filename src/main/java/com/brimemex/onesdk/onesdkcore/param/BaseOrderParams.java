package com.brimemex.onesdk.onesdkcore.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The order fields PayOrderTask sends to the OneSDK server. A channel may add its own.
 */
public class BaseOrderParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
