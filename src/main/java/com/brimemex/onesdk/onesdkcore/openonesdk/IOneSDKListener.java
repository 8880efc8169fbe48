package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * Result of a common (channel) function call: code 0 success, 1 cancelled, -1 failed.
 */
public interface IOneSDKListener {

    void onOneSDKListenerCallBack(int code, String message);
}
