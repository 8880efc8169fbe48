/*
 * Declares the game-facing SDK surface: account and channel queries, two ways to initialise, login
 * and logout, payment, a debug flag and four role-event submissions, plus the lifecycle hooks
 * inherited from IOneSDKLifecycleAPI. OneSDKAPI implements every method by passing it to
 * OneSDKCoreManager. OneSDKManagerAPI hands callers a proxy typed as this interface, so each call
 * made through it first goes through DefaultInvocationHandler.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

public interface IOneSDKAPI extends IProguard, IOneSDKLifecycleAPI{

    String onesdkGetAppUUID();

    String onesdkGetBIName();

    int onesdkGetChannelId();

    String onesdkGetChannelName();

    String onesdkGetToken();

    String onesdkGetUserId();

    /**
     * The id, key and all three callbacks go to OneSDKCoreManager.init unchanged; the advanced API
     * also has separate setters for the login and logout callbacks.
     */
    void onesdkInit(int appId, String appkey, IOneSDKAPICallback.IInitCallback initCallback, IOneSDKAPICallback.ILoginCallback loginCallback,
                    IOneSDKAPICallback.ILogoutCallback logoutCallback);

    /**
     * This overload takes no app id or key. OneSDKAPI sends it to initWithGameConfig instead of
     * init.
     */
    void onesdkInit(IOneSDKAPICallback.IInitCallback initCallback, IOneSDKAPICallback.ILoginCallback loginCallback,
                    IOneSDKAPICallback.ILogoutCallback logoutCallback);

    boolean onesdkIsDebug();

    boolean onesdkIsHasLogin();

    void onesdkLogin();

    void onesdkLogout();

    /**
     * Reaches OneSDKCoreManager.pay through a final method in OneSDKAPI, so no subclass can change
     * this route.
     */
    void onesdkPay(OneSDKOrderParams onesdkOrderParams, IOneSDKAPICallback.IPayCallback payCallback);

    void onesdkSetDebug(boolean debug);

    void onesdkSubmitCreateRoleUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback completeCallback);

    void onesdkSubmitEnterServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback completeCallback);

    void onesdkSubmitExitServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback completeCallback);

    void onesdkSubmitLevelUpUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback completeCallback);

}
