/*
 * Exposes the game-facing SDK API as one eagerly created singleton that forwards each EASdkApi
 * method it overrides to a lazily built GameApiImpl. Each forwarding method wraps that
 * implementation in a fresh java.lang.reflect.Proxy through initProxy, which also stores it in
 * mTarget, and then calls the same method on the proxy. The proxy sends the call back to invoke on
 * this instance, which runs the method reflectively on mTarget and rethrows whatever the
 * implementation threw. cleanUserInfo does not use this path and starts a PlayerIdTask directly.
 */
package com.tortatix.easdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_interface.Proguard;
import com.tortatix.easdk_lib.login.EASdkApi;
import com.tortatix.easdk_lib.login.GameApiImpl;
import com.tortatix.easdk_lib.task.PlayerIdTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class EASdkPlatform implements Proguard, EASdkApi, InvocationHandler {

    private static final String TAG = EASdkPlatform.class.getSimpleName();
    /**
     * Created when the class is initialized, so getInstance never returns null and needs no
     * locking.
     */
    private static final EASdkPlatform INSTANCE = new EASdkPlatform();

    /**
     * Built on first use by getGameAppImpl and never reassigned afterwards, so later forwarded
     * calls reach the same GameApiImpl instance.
     */
    private EASdkApi mGameAppImpl;
    /**
     * Receiver for invoke; overwritten by every initProxy call, so invoke targets the object most
     * recently passed to initProxy, which for all callers here is the cached GameApiImpl.
     */
    private Object mTarget;

    /**
     * Constants-only holder for the status strings begin, error and success; as public static
     * final String fields they are inlined into code that references them, so changing a value
     * needs those callers recompiled.
     */
    public static final class RecorderState implements Proguard {
        public static final String Begin = "begin";
        public static final String Error = "error";
        public static final String Success = "success";
    }

    private EASdkPlatform() {

    }

    /**
     * Get the EASdk API class
     */
    private EASdkApi getGameAppImpl() {
        // The first forwarded call of any kind builds the GameApiImpl, so no implementation exists
        // until something is forwarded.
        if(mGameAppImpl == null)
            mGameAppImpl = new GameApiImpl();
        return mGameAppImpl;
    }

    /**
     * get EASdkPlatform instance
     */
    public static EASdkPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Records target in mTarget and returns a new proxy implementing the interfaces declared
     * directly on target's class, with this instance as handler. Class.getInterfaces omits
     * interfaces inherited from superclasses, so the EASdkApi casts in the callers succeed only
     * while GameApiImpl's own class declaration lists EASdkApi; otherwise they throw
     * ClassCastException. A new proxy object is created on every forwarded call and is not kept.
     */
    private Object initProxy(Object target) {
        mTarget = target;
        return Proxy.newProxyInstance(mTarget.getClass().getClassLoader(), mTarget.getClass().getInterfaces(), this);
    }

    /**
     * Bypasses the proxy and GameApiImpl entirely: each call constructs a new PlayerIdTask for the
     * given context and starts it with execute().
     */
    public void cleanUserInfo(Context context) {
        new PlayerIdTask(context).execute();
    }

    @Override
    public void getExternalFilesStatus(Activity activity, String checkSum, IEASdkAPICallback.ISdkGetExternalFilesCallback callback) {
        ((EASdkApi) initProxy(getGameAppImpl())).getExternalFilesStatus(activity, checkSum, callback);
    }

    /**
     * The proxy receives invoke's result as a boxed Boolean and unboxes it to the primitive; the
     * int from getMediaId goes through the same unboxing.
     */
    @Override
    public boolean getLoginStatus() {
        return ((EASdkApi) initProxy(getGameAppImpl())).getLoginStatus();
    }

    @Override
    public int getMediaId(Context context) {
        return ((EASdkApi) initProxy(getGameAppImpl())).getMediaId(context);
    }

    @Override
    public String getNDID(Context context) {
        return ((EASdkApi) initProxy(getGameAppImpl())).getNDID(context);
    }

    @Override
    public void getPurchaseProducts(Context context, String product, IEASdkAPICallback.ISdkGetPurchaseProductCallback callBack) {
        ((EASdkApi) initProxy(getGameAppImpl())).getPurchaseProducts(context, product, callBack);
    }

    @Override
    public void getPurchaseProducts(Context context, ArrayList<String> products, IEASdkAPICallback.ISdkGetPurchaseProductCallback callback) {
        ((EASdkApi) initProxy(getGameAppImpl())).getPurchaseProducts(context, products, callback);
    }

    @Override
    public String getSdkVersion() {
        return ((EASdkApi) initProxy(getGameAppImpl())).getSdkVersion();
    }

    /**
     * Still forwarded despite being deprecated, so existing callers keep getting GameApiImpl's
     * result.
     */
    @Override
    @Deprecated
    public String getUDID(Context context) {
        return ((EASdkApi) initProxy(getGameAppImpl())).getUDID(context);
    }

    @Override
    public UserInfoBean getUserInfo() {
        return ((EASdkApi) initProxy(getGameAppImpl())).getUserInfo();
    }

    @Override
    public void initEASdk(Context context, IEASdkAPICallback.ISdkInitCallback callBack) {
        ((EASdkApi) initProxy(getGameAppImpl())).initEASdk(context, callBack);
    }

    /**
     * Called by the proxy for every method invoked on it, including Object methods such as
     * toString or hashCode, and runs the same Method on mTarget with the original arguments. For
     * methods with no parameters args is null, which Method.invoke accepts as an empty argument
     * list.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // The Method is the interface method the caller's compiled call resolved to, so each
            // overload, for example each of the three sdkPay variants, reaches the matching
            // overload on the target.
            return method.invoke(mTarget, args);
        } catch (InvocationTargetException e) {
            // Only the wrapper's message and localized message are logged here, not the cause's
            // stack trace.
            LogUtils.debug(e.getMessage() + "   " + e.getLocalizedMessage());
            // Rethrowing the cause lets callers see the exception GameApiImpl actually threw
            // rather than the reflection wrapper; an unchecked cause passes through the proxy
            // unchanged, while a checked one not declared by the interface method is wrapped by
            // the proxy in UndeclaredThrowableException. Other reflection failures are not caught
            // here.
            throw e.getCause();
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ((EASdkApi) initProxy(getGameAppImpl())).onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Context context, Intent savedInstanceState) {
        ((EASdkApi) initProxy(getGameAppImpl())).onCreate(context, savedInstanceState);
    }

    @Override
    public void onDestroy(Context context) {
        ((EASdkApi) initProxy(getGameAppImpl())).onDestroy(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        ((EASdkApi) initProxy(getGameAppImpl())).onNewIntent(context, intent);
    }

    @Override
    public void onPause(Context context) {
        ((EASdkApi) initProxy(getGameAppImpl())).onPause(context);
    }

    @Override
    public void onRequestPermissionResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        ((EASdkApi) initProxy(getGameAppImpl())).onRequestPermissionResult(context, requestCode, permissions, grantResults);

    }

    @Override
    public void onRestart(Context context) {
        ((EASdkApi) initProxy(getGameAppImpl())).onRestart(context);

    }

    @Override
    public void openUrlByGame(Activity activity, String url, boolean barStyle) {
        ((EASdkApi) initProxy(getGameAppImpl())).openUrlByGame(activity, url, barStyle);
    }

    /**
     * Same as the three-argument overload plus an ActivityConfig, which is passed along unchanged.
     */
    @Override
    public void openUrlByGame(Activity activity, String url, boolean barStyle, ActivityConfig config) {
        ((EASdkApi) initProxy(getGameAppImpl())).openUrlByGame(activity, url, barStyle, config);
    }

    @Override
    public void recordAppsflyerEvent(String eventName, HashMap<String, Object> values) {
        ((EASdkApi) initProxy(getGameAppImpl())).recordAppsflyerEvent(eventName, values);
    }

    @Override
    public void recordFacebookEvent(String eventName, HashMap<String, Object> values) {
        ((EASdkApi) initProxy(getGameAppImpl())).recordFacebookEvent(eventName, values);
    }

    @Override
    public void recordFirebaseEvent(String eventName, HashMap<String, Object> values) {
        ((EASdkApi) initProxy(getGameAppImpl())).recordFirebaseEvent(eventName, values);
    }

    @Override
    public void sdkLogin(Context context, IEASdkAPICallback.ISdkLoginCallback loginCallBack, IEASdkAPICallback.ISdkLogoutCallback logoutCallback) {
        ((EASdkApi) initProxy(getGameAppImpl())).sdkLogin(context, loginCallBack, logoutCallback);

    }

    @Override
    @Deprecated
    public void sdkLogout(Context context) {
        ((EASdkApi) initProxy(getGameAppImpl())).sdkLogout(context);

    }

    @Override
    @Deprecated
    public void sdkPay(Activity activity, String productId, double amount, String cpOrderId, String serverId, String roleId,
                                String callbackInfo, IEASdkAPICallback.ISdkPayCallback sdkPayCallback) {
        ((EASdkApi) initProxy(getGameAppImpl())).sdkPay(activity, productId, amount, cpOrderId, serverId, roleId,
                callbackInfo, sdkPayCallback);

    }

    /**
     * Non-deprecated payment entry point; unlike the deprecated variants it takes no amount and no
     * channel, and forwards its seven arguments in the same order.
     */
    @Override
    public void sdkPay(Activity activity, String productId, String cpOrderID, String serverId, String roleId, String callbackInfo, IEASdkAPICallback.ISdkPayCallback sdkPayCallback) {
        ((EASdkApi) initProxy(getGameAppImpl())).sdkPay(activity, productId, cpOrderID, serverId, roleId, callbackInfo, sdkPayCallback);

    }

    /**
     * Deprecated channel-based payment; channel is a PayKind.Third_Intl value, and money and
     * amount are both forwarded unchanged.
     */
    @Override
    @Deprecated
    public void sdkPay(Context context, PayKind.Third_Intl channel, String productId,
                                String money, double amount, String cpOrderId, String serverId, String roleId,
                                String callbackInfo, IEASdkAPICallback.ISdkPayCallback sdkPayCallback) {
        ((EASdkApi) initProxy(getGameAppImpl())).sdkPay(context, channel, productId, money, amount, cpOrderId, serverId, roleId, callbackInfo, sdkPayCallback);

    }

    @Override
    public void setCheckTheme(boolean isCheckTheme) {

        ((EASdkApi) initProxy(getGameAppImpl())).setCheckTheme(isCheckTheme);

    }

    @Override
    public void setFullScreenMode(boolean isFullScreenMode) {
        ((EASdkApi) initProxy(getGameAppImpl())).setFullScreenMode(isFullScreenMode);
    }

    @Override
    public void setNavigationBarVisibility(boolean isShow) {
        ((EASdkApi) initProxy(getGameAppImpl())).setNavigationBarVisibility(isShow);
    }

    @Override
    public void shareFbImage(Context context, Bitmap bitmap, IEASdkAPICallback.ISdkFbShareCallback callback) {
        ((EASdkApi) initProxy(getGameAppImpl())).shareFbImage(context, bitmap, callback);

    }

    @Override
    public void shareFbLink(Context context, String contentLink, IEASdkAPICallback.ISdkFbShareCallback callback) {
        ((EASdkApi) initProxy(getGameAppImpl())).shareFbLink(context, contentLink, callback);

    }

    @Override
    public void shareInsDynamic(Context context, Bitmap bitmap) {
        ((EASdkApi) initProxy(getGameAppImpl())).shareInsDynamic(context, bitmap);

    }

    @Override
    public void shareInsSnapshot(Context context, Bitmap bitmap) {
        ((EASdkApi) initProxy(getGameAppImpl())).shareInsSnapshot(context, bitmap);

    }

    @Override
    public void shareLineImage(Context context, Bitmap bitmap) {
        ((EASdkApi) initProxy(getGameAppImpl())).shareLineImage(context, bitmap);
    }

    @Override
    public void shareLineMessage(Context context, String message) {
        ((EASdkApi) initProxy(getGameAppImpl())).shareLineMessage(context, message);
    }

    @Override
    public void showLogEnable() {
        ((EASdkApi) initProxy(getGameAppImpl())).showLogEnable();

    }

    @Override
    public void startBindAccount(Context context, IEASdkAPICallback.ISdkBindCallback callback) {
        ((EASdkApi) initProxy(getGameAppImpl())).startBindAccount(context, callback);
    }

    @Override
    public void startCustomService(Context context) {
        ((EASdkApi) initProxy(getGameAppImpl())).startCustomService(context);
    }

    @Override
    public void startPersonHome(Context context, boolean needAccountManageButton) {
        ((EASdkApi) initProxy(getGameAppImpl())).startPersonHome(context, needAccountManageButton);
    }

    @Override
    public void submitGameInfo(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel) {
        ((EASdkApi) initProxy(getGameAppImpl())).submitGameInfo(context, serverId, serverName, roleId, roleName, roleLevel, vipLevel);

    }

    @Override
    public void switchAccount(Context context) {
        ((EASdkApi) initProxy(getGameAppImpl())).switchAccount(context);

    }

    @Override
    public void trackEventAD(String eventName, HashMap<String, Object> params) {
        ((EASdkApi) initProxy(getGameAppImpl())).trackEventAD(eventName, params);
    }

    /**
     * The first parameter is named activity but typed Context, so any Context is accepted; the
     * other role tracking methods here use the same naming.
     */
    @Override
    public void trackEventRoleCreate(Context activity, String gameId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel) {
        ((EASdkApi) initProxy(getGameAppImpl())).trackEventRoleCreate(activity, gameId, serverId, serverName, roleId, roleName, roleLevel, vipLevel);

    }

    @Override
    public void trackEventRoleLogin(Context activity, String gameId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel) {
        ((EASdkApi) initProxy(getGameAppImpl())).trackEventRoleLogin(activity, gameId, serverId, serverName, roleId, roleName, roleLevel, vipLevel);

    }

    @Override
    public void trackEventRoleLoginError(Context context, String gameId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String operate, String errorMessage) {
        ((EASdkApi) initProxy(getGameAppImpl())).trackEventRoleLoginError(context, gameId, serverId, serverName, roleId, roleName, roleLevel, vipLevel, operate, errorMessage);
    }

    @Override
    public void trackEventRoleLogout(Context activity, String gameId, String serverId, String serverName, String roleId, String roleName) {
        ((EASdkApi) initProxy(getGameAppImpl())).trackEventRoleLogout(activity, gameId, serverId, serverName, roleId, roleName);
    }

    @Override
    public void trackEventRoleUpdate(Context activity, String gameId, String serverId, String serverName, String roleId, String roleName) {
        ((EASdkApi) initProxy(getGameAppImpl())).trackEventRoleUpdate(activity, gameId, serverId, serverName, roleId, roleName);
    }

    /**
     * The four tortatixGame event methods forward a status string plus, except for the resource
     * decode event, the url, code and message, all unchanged.
     */
    @Override
    public void tortatixGameGetServerListEvent(Context context, String status, String url, String code, String message) {
        ((EASdkApi) initProxy(getGameAppImpl())).tortatixGameGetServerListEvent(context, status, url, code, message);
    }

    @Override
    public void tortatixGameResDecEvent(Context context, String status) {
        ((EASdkApi) initProxy(getGameAppImpl())).tortatixGameResDecEvent(context, status);
    }

    @Override
    public void tortatixGameResReqEvent(Context context, String status, String url, String code, String message) {
        ((EASdkApi) initProxy(getGameAppImpl())).tortatixGameResReqEvent(context, status, url, code, message);
    }

    @Override
    public void tortatixGameUpdateAssetEvent(Context context, String status, String url, String code, String message) {
        ((EASdkApi) initProxy(getGameAppImpl())).tortatixGameUpdateAssetEvent(context, status, url, code, message);
    }

    /**
     * eventDetails is a Map of String to String, unlike the HashMap of String to Object taken by
     * the third-party record methods and trackEventAD, and is forwarded as is.
     */
    @Override
    public void tortatixTrackEvent(Context context, String eventName, Map<String, String> eventDetails) {
        ((EASdkApi) initProxy(getGameAppImpl())).tortatixTrackEvent(context, eventName, eventDetails);
    }
}
