/*
 * Maps each API flavour to the implementation class whose static GETINSTANCE method
 * OneSDKManagerAPI looks up reflectively.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.onesdkcore.IProguard;

public enum OneSDKAPIType implements IProguard {

    AdvancedAPI(OneSDKAPIAdvanced.class),
    DefaultAPI(OneSDKAPI.class);
    private Class mClazz;

    OneSDKAPIType(Class clazz) {
        mClazz = clazz;
    }

    Class getClazz() {
        return mClazz;
    }
}
