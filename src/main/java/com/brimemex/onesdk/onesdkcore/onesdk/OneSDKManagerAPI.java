/*
 * Hands out the SDK API. initOneSDKAPI stores the game activity in OneSDKContext. getOneSDKAPI
 * throws ActivityNullException unless OneSDKContext reports a registered activity. It then calls
 * the chosen class's GETINSTANCE reflectively and wraps the result in a new dynamic proxy backed
 * by DefaultInvocationHandler. Reflection failures are printed and give null instead of an
 * exception.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.util.exception.ActivityNullException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

public enum  OneSDKManagerAPI implements IProguard {

    INSTANCE;

    private <T extends IOneSDKAPI> T getOneSDKAPI(Class<T> clazz) {
        IOneSDKAPI onesdkapi = null;
        try {
            // Fetch the singleton via its GETINSTANCE method and wrap it in a logging proxy
            onesdkapi = (IOneSDKAPI)Class.forName(clazz.getName()).getDeclaredMethod("GETINSTANCE").invoke(null);
            // The proxy implements only the interfaces the class declares directly. OneSDKAPI
            // gives IOneSDKAPI and IOneSDKLifecycleAPI; OneSDKAPIAdvanced gives just
            // IOneSDKAPIAdvanced, which still extends IOneSDKAPI, so the cast holds. A new proxy
            // is made on each call.
            onesdkapi = (IOneSDKAPI)Proxy.newProxyInstance(onesdkapi.getClass().getClassLoader(),
                    onesdkapi.getClass().getInterfaces(), new DefaultInvocationHandler(onesdkapi));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Null if any reflective step failed; the cast to T is unchecked.
        return (T)onesdkapi;
    }

    public IOneSDKAPI getOneSDKAPI() {
        // Callers that name no flavour get the default one, not the advanced one.
        return getOneSDKAPI(OneSDKAPIType.DefaultAPI);
    }

    public IOneSDKAPI getOneSDKAPI(OneSDKAPIType onesdkapiType) {
        if(!OneSDKContext.isRegisterActivity())
            throw new ActivityNullException("initOneSDKAPI's activity is null");
        return getOneSDKAPI(onesdkapiType.getClazz());
    }

    /**
     * Must run before any getOneSDKAPI call, or that call throws.
     */
    public void initOneSDKAPI(Activity activity) {
        OneSDKContext.setGameActivity(activity);
    }
}
