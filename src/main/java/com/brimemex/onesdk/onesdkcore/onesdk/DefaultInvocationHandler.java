package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxy handler that logs each interface call to analytics and then forwards it to the wrapped API
 * object.
 */
class DefaultInvocationHandler implements IProguard, InvocationHandler {

    private IOneSDKAPI mOneSDKAPI;

    DefaultInvocationHandler(IOneSDKAPI onesdkapi) {
        this.mOneSDKAPI = onesdkapi;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Report every API call to analytics once an app id is configured
        if (OneSDKDevFacade.INSTANCE.getAppId() != 0) {
            OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().logInterfaceSDK(method.getName(), args);
        }
        // Exceptions thrown by the target come back wrapped in InvocationTargetException and are
        // rethrown unwrapped, so callers see the original exception.
        try {
            return method.invoke(mOneSDKAPI, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
