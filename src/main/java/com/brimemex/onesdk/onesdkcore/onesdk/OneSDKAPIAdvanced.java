/*
 * Adds the advanced calls on top of OneSDKAPI. It inherits every default and lifecycle method and
 * forwards each new method to OneSDKCoreManager. OneSDKManagerAPI reaches its own shared instance
 * through GETINSTANCE when OneSDKAPIType.AdvancedAPI is chosen.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

public class OneSDKAPIAdvanced extends OneSDKAPI implements IOneSDKAPIAdvanced {

    /**
     * Not final, unlike the parent's instance; it is built eagerly at class load, which also runs
     * OneSDKAPI's constructor.
     */
    private static OneSDKAPIAdvanced INSTANCE = new OneSDKAPIAdvanced();

    /**
     * Needed because the parent's field is private; both fields hold whatever
     * OneSDKCoreManager.getInstance returns.
     */
    private OneSDKCoreManager mOneSDKCore;

    public OneSDKAPIAdvanced() {
        mOneSDKCore = OneSDKCoreManager.getInstance();
    }

    /**
     * Hides the parent's static method. OneSDKManagerAPI uses getDeclaredMethod, which does not
     * search superclasses, so without this declaration the advanced lookup would throw
     * NoSuchMethodException.
     */
    static OneSDKAPIAdvanced GETINSTANCE() {
        return INSTANCE;
    }

    /**
     * Goes to callFunctionIfSupported, whereas the common variant below goes to
     * commonCallFunction; they are checked by the two different support methods.
     */
    @Override
    public void onesdkCallFunction(String interfaceClass, String interfaceFunction, Class[] clazzes, OneSDKParam onesdkParam, IOneSDKListener... onesdkListeners) {
        mOneSDKCore.callFunctionIfSupported(interfaceClass, interfaceFunction, clazzes, onesdkParam, onesdkListeners);
    }

    @Override
    public void onesdkCommonCallFunction(String interfaceClass, String interfaceFunction, Class[] clazzes, OneSDKParam onesdkParam, IOneSDKListener... onesdkListenerList) {
        mOneSDKCore.commonCallFunction(interfaceClass, interfaceFunction, clazzes, onesdkParam, onesdkListenerList);
    }

    @Override
    public boolean onesdkCommonIsSupportFunction(String interfaceClazz, String interfaceMethod) {
        return mOneSDKCore.isCommonFunctionSupported(interfaceClazz, interfaceMethod);
    }

    @Override
    public boolean onesdkIsSupportFunction(String clazz, String interfaceMethod) {
        return mOneSDKCore.isFunctionSupported(clazz, interfaceMethod);
    }

    @Override
    public void onesdkSetLoginCallback(IOneSDKAPICallback.ILoginCallback loginCallback) {
        mOneSDKCore.setLoginCallback(loginCallback);
    }

    @Override
    public void onesdkSetLogoutCallback(IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        mOneSDKCore.setLogoutCallback(logoutCallback);
    }

    @Override
    public void onesdkUploadGameLoginCorrect(String gameRoleId) {
        mOneSDKCore.uploadLoginCorrect(gameRoleId);
    }

    @Override
    public void onesdkUploadGameLoginError(String errorCode, String errorMsg, String des) {
        mOneSDKCore.uploadLoginError(errorCode, errorMsg, des);
    }

}
