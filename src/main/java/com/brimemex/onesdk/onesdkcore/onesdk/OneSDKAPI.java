/*
 * Implements the default SDK API as a thin layer over the OneSDKCoreManager singleton. Account,
 * init, login, payment and role-event calls go straight to the core manager. Lifecycle hooks go to
 * the channel object the core returns from getChannelBase. OneSDKManagerAPI obtains the shared
 * instance reflectively through GETINSTANCE and wraps it in a logging proxy, so this class itself
 * keeps no state beyond its core reference.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

class OneSDKAPI implements IOneSDKAPI, IOneSDKLifecycleAPI {

    /**
     * Created eagerly when the class loads; OneSDKManagerAPI reaches it only by looking up
     * GETINSTANCE by name, so renaming that method breaks the lookup.
     */
    private static final OneSDKAPI INSTANCE = new OneSDKAPI();

    /**
     * Taken once in the constructor and never changed; it is private, so OneSDKAPIAdvanced keeps
     * its own copy.
     */
    private OneSDKCoreManager mOneSDKCore;

    /**
     * Also runs when an OneSDKAPIAdvanced is built, since that constructor calls this one first.
     */
    OneSDKAPI() {
        mOneSDKCore = OneSDKCoreManager.getInstance();
    }

    static OneSDKAPI GETINSTANCE() {
        return INSTANCE;
    }

    /**
     * Each lifecycle hook asks the core for getChannelBase on every call instead of caching it, so
     * it always reaches the object the core currently returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onActivityResult(requestCode, resultCode, data, completeCallback);
    }

    @Override
    public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onAttachedToWindow(completeCallback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onConfigurationChanged(newConfig, completeCallback);
    }

    @Override
    public void onCreate(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onCreate(completeCallback);
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onDestroy(completeCallback);
    }

    @Override
    public void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onDetachedFromWindow(completeCallback);
    }

    /**
     * The only lifecycle hook with a result: the channel's boolean comes back unchanged. It takes
     * an exit callback rather than a completion callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback exitCallback) {
        return mOneSDKCore.getChannelBase().onKeyDown(keyCode, event, exitCallback);
    }

    @Override
    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onNewIntent(intent, completeCallback);
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onPause(completeCallback);
    }

    @Override
    public void onRelease(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onRelease(completeCallback);
    }

    /**
     * The only lifecycle hook that reaches the core manager as well as the channel. The core is
     * told first, then the channel, and both receive the same completeCallback object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.onRequestPermissionsResult(requestCode, permissions, grantResults, completeCallback);
        mOneSDKCore.getChannelBase().onRequestPermissionsResult(requestCode, permissions, grantResults, completeCallback);
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onRestart(completeCallback);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onRestoreInstanceState(savedInstanceState, completeCallback);
    }

    @Override
    public void onResume(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onResume(completeCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onSaveInstanceState(outState, completeCallback);
    }

    @Override
    public void onStart(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onStart(completeCallback);
    }

    @Override
    public void onStop(IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.getChannelBase().onStop(completeCallback);
    }


    /**
     * Getters read from the core on every call; nothing is cached here, so the values can change
     * after init or login.
     */
    @Override
    public String onesdkGetAppUUID() {
        return mOneSDKCore.getDeviceUuid();
    }

    @Override
    public String onesdkGetBIName() {
        // Unlike the other getters, this one goes through the core's channel info object rather
        // than asking the core directly.
        return mOneSDKCore.getChannelInfo().getBiName();
    }

    @Override
    public int onesdkGetChannelId() {
        return mOneSDKCore.getChannelId();
    }

    @Override
    public String onesdkGetChannelName() {
        return mOneSDKCore.getChannelName();
    }

    @Override
    public String onesdkGetToken() {
        return mOneSDKCore.getToken();
    }

    @Override
    public String onesdkGetUserId() {
        return mOneSDKCore.getUserId();
    }

    @Override
    public void onesdkInit(int appId, String appkey, IOneSDKAPICallback.IInitCallback initCallback,
                           IOneSDKAPICallback.ILoginCallback loginCallback, IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        mOneSDKCore.init(appId, appkey, initCallback, loginCallback, logoutCallback);
    }

    /**
     * Takes no id or key, so it goes to initWithGameConfig instead of init.
     */
    @Override
    public void onesdkInit(IOneSDKAPICallback.IInitCallback initCallback, IOneSDKAPICallback.ILoginCallback loginCallback,
                           IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        mOneSDKCore.initWithGameConfig(initCallback, loginCallback, logoutCallback);
    }

    @Override
    public boolean onesdkIsDebug() {
        return mOneSDKCore.isDebug();
    }

    @Override
    public boolean onesdkIsHasLogin() {
        return mOneSDKCore.isLoggedIn();
    }

    @Override
    public void onesdkLogin() {
        mOneSDKCore.login();
    }

    @Override
    public void onesdkLogout() {
        mOneSDKCore.logout();
    }

    /**
     * Declared final, so OneSDKAPIAdvanced and any other subclass cannot override how payment is
     * routed.
     */
    @Override
    public final void onesdkPay(OneSDKOrderParams onesdkOrderParams, IOneSDKAPICallback.IPayCallback payCallback) {
        mOneSDKCore.pay(onesdkOrderParams, payCallback);
    }

    @Override
    public void onesdkSetDebug(boolean isDebug) {
        mOneSDKCore.setDebug(isDebug);
    }

    /**
     * Each of the four submit methods maps one to one onto a core call, passing the user info and
     * callback through untouched.
     */
    @Override
    public void onesdkSubmitCreateRoleUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.submitCreateRole(userInfo, completeCallback);
    }

    @Override
    public void onesdkSubmitEnterServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.submitEnterServer(userInfo, completeCallback);
    }

    @Override
    public void onesdkSubmitExitServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.submitExitServer(userInfo, completeCallback);
    }

    @Override
    public void onesdkSubmitLevelUpUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback completeCallback) {
        mOneSDKCore.submitLevelUp(userInfo, completeCallback);
    }
}
