/*
 * Loads the core's five user-facing messages from string resources once, on the first getInstance
 * call, using the activity held by OneSDKContext. After that it serves them as final fields, so a
 * later change of device language is not picked up by the cached instance.
 */
package com.brimemex.onesdk.onesdkcore.locale;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.xxajh.R;

/**
 * The core's toast texts in the device's language, read from the app's resources.
 */
public final class OneSDKLocalConfig {

    private static OneSDKLocalConfig instance;

    public final String CORE_NO_INIT;
    public final String CORE_NO_LOGIN;
    public final String CORE_PAY_ERROR;
    public final String CORE_ORDER;
    public final String CORE_LOGIN;

    private OneSDKLocalConfig(Context context) {
        CORE_NO_INIT = context.getString(R.string.onesdk_core_no_init);
        CORE_NO_LOGIN = context.getString(R.string.onesdk_core_no_login);
        CORE_PAY_ERROR = context.getString(R.string.onesdk_core_pay_error);
        CORE_ORDER = context.getString(R.string.onesdk_core_order);
        CORE_LOGIN = context.getString(R.string.onesdk_core_login);
    }

    /**
     * Synchronized so that two threads racing on the first call build only one instance. The game
     * activity must be registered before this first call, because the constructor calls getString
     * on it.
     */
    public static synchronized OneSDKLocalConfig getInstance() {
        if (instance == null) {
            instance = new OneSDKLocalConfig(OneSDKContext.getGameActivity());
        }
        return instance;
    }
}
