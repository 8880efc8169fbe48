package com.brimemex.framework.base.device;

/**
 * Told when the device-id validation has finished.
 */
public interface MiitSDKListener {

    void onMiitSDKFinishValidation(String result);
}
