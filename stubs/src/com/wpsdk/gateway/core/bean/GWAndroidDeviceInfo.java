/*
 * Stand-in for the billing gateway's device description (com.wpsdk.gateway, the game maker's own
 * pay SDK, not served by any registry). The app sends its JSON with every new order.
 */
package com.wpsdk.gateway.core.bean;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class GWAndroidDeviceInfo {
    private final JSONObject json = new JSONObject();

    public GWAndroidDeviceInfo(Context context, int appId, String deviceId) {
        try {
            json.put("app_id", appId);
            json.put("device_id", deviceId == null ? "" : deviceId);
            json.put("package_name", context.getPackageName());
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toJson() {
        return json.toString();
    }
}
