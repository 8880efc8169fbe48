/*
 * Extends the default SDK surface with calls addressed by class and method name, checks for
 * whether such calls are supported, separate setters for the login and logout callbacks, and
 * reports of game login success or failure. OneSDKAPIAdvanced implements it by passing each call
 * on to OneSDKCoreManager.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

public interface IOneSDKAPIAdvanced extends IProguard, IOneSDKAPI{

    /**
     * Listeners are varargs, so a caller may pass none or several.
     */
    void onesdkCallFunction(String functionClazz, String functionMethod, Class[] paramsTpye, OneSDKParam onesdkParam, IOneSDKListener... onesdkListeners);

    void onesdkCommonCallFunction(String functionClazz, String functionMethod, Class[] paramsTpye, OneSDKParam onesdkParam, IOneSDKListener... onesdkListeners);

    boolean onesdkCommonIsSupportFunction(String interfaceClazz, String interfaceMethod);

    boolean onesdkIsSupportFunction(String function, String interfaceMethod);

    void onesdkSetLoginCallback(IOneSDKAPICallback.ILoginCallback loginCallback);

    void onesdkSetLogoutCallback(IOneSDKAPICallback.ILogoutCallback logoutCallback);

    void onesdkUploadGameLoginCorrect(String gameRoleId);

    void onesdkUploadGameLoginError(String errorCode, String errorMsg, String des);

}
