/*
 * Implements the game-facing SDK API as a facade that hands each call to helpers for session
 * state, payments, login, binding, sharing, event tracking and screen settings. Many entry points
 * first pass a chain of gates: CallGuard drops a repeated rapid call, PermissionChecker can switch
 * a feature off, and SdkSessionState reports whether a user is logged in, with a toast shown when
 * not. SdkSessionState is the shared state; it holds the login and logout callbacks, role info,
 * player data and the payment flow, so pay, bind, home page, game-info and role-tracking calls
 * return early until it reports a login or holds a player. initEASdk waits up to two seconds on an
 * io thread for an advertising id, then starts init on the main thread. Lifecycle methods forward
 * activity events to the update, share, deep-link and AppsFlyer components.
 */
package com.tortatix.easdk_lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.RoleInfoBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.prefs.ShareManager;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.CallGuard;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ScreenUtil;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.PayKind;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.UserInfoBean;
import com.tortatix.easdk_lib.activity.ActivityLauncherProxy;
import com.tortatix.easdk_lib.cache.UpdateManager;
import com.tortatix.easdk_lib.deeplink.DeepLinkHandler;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.event.EventTracker;
import com.tortatix.easdk_lib.storage.ExternalFilesHelper;
import com.tortatix.easdk_lib.task.DeviceStateTask;
import com.tortatix.easdk_lib.task.SetInfoTask;
import com.tortatix.easdk_lib.task.UserInfoTask;
import com.tortatix.easdk_lib.ui.ActivityFunctionTab;
import com.tortatix.easdk_lib.ui.ActivitySetting;
import com.tortatix.easdk_lib.ui.FragmentCustomService;
import com.tortatix.easdk_lib.utils.PermissionChecker;
import com.tortatix.easdk_pay.google.GooglePayManager;
import com.wpsdk.gateway.core.GWSdkPlatform;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds no fields of its own; every piece of state it reads or changes lives in singletons and
 * static helpers, so separate instances behave the same.
 */
public class GameApiImpl implements EASdkApi {

    @Override
    public void setNavigationBarVisibility(boolean isVisible) {
        ScreenUtil.setNavigationBarVisible(isVisible);
    }

    @Override
    public void setFullScreenMode(boolean isFullScreen) {
        ScreenUtil.setFullScreen(isFullScreen);
    }

    @Override
    public void setCheckTheme(boolean checkTheme) {
        // Stores a static flag on PermissionChecker, so it affects every later check in the
        // process and not only calls made through this instance.
        PermissionChecker.checkTheme = checkTheme;
    }

    @Override
    public void getPurchaseProducts(Context context, String productID, IEASdkAPICallback.ISdkGetPurchaseProductCallback callback) {
        // Wraps the single id in a one-element list so that both overloads go through the same
        // GooglePayManager query and report to the same callback type.
        ArrayList<String> productIDList = new ArrayList<>();
        productIDList.add(productID);
        GooglePayManager.getInstance().queryPurchaseProducts(context, productIDList, callback);
    }

    @Override
    public void getPurchaseProducts(Context context, ArrayList<String> productIDList, IEASdkAPICallback.ISdkGetPurchaseProductCallback callback) {
        GooglePayManager.getInstance().queryPurchaseProducts(context, productIDList, callback);
    }

    @Override
    public void getExternalFilesStatus(Activity context, String checkSum, IEASdkAPICallback.ISdkGetExternalFilesCallback listener) {
        // When the feature is switched off the method returns without reporting the event or
        // calling the listener, so a caller waiting on the listener gets no answer.
        if (!PermissionChecker.checkFeature(context, "getExternalFilesStatus")) {
            return;
        }
        EventReporter.reportGetObb(context);
        ExternalFilesHelper.getStatus(context, checkSum, listener);
    }

    @Override
    public boolean getLoginStatus() {
        // Reads the live session flag on each call; nothing is cached here, so the value changes
        // as soon as login or logout updates SdkSessionState.
        return SdkSessionState.getInstance().isLoggedIn();
    }

    @Override
    public int getMediaId(Context context) {
        return XmlConfig.getMediaId(context);
    }

    @Override
    public String getNDID(Context context) {
        // Returns an empty string rather than null when the feature is off, so callers can use the
        // result without a null check but must treat empty as missing.
        if (!PermissionChecker.checkFeature(context, "getNDID")) {
            return "";
        }
        return AppUtils.getNdid(context);
    }



    @Override
    public String getSdkVersion() {
        // A fixed constant compiled into the class; it does not come from any config or resource.
        return "5.9.5";
    }

    @Override
    public String getUDID(Context context) {
        // Gives back the same value as getNDID, including the empty string when that feature is
        // switched off.
        return getNDID(context);
    }

    @Override
    public UserInfoBean getUserInfo() {
        // Returns null when no one is logged in; otherwise each call builds a new UserInfoBean
        // rather than reusing one.
        if (!SdkSessionState.getInstance().isLoggedIn()) {
            return null;
        }
        return new UserInfoBean();
    }


    @Override
    public void initEASdk(final Context context, final IEASdkAPICallback.ISdkInitCallback callback) {
        // Saves the AppsFlyer id before any checks, so it is stored even when a later check stops
        // init early.
        AppInfoPrefs.setAppsflyerId(context, AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        if (!PermissionChecker.checkPermissions(context)) {
            return;
        }
        // The cast means the context must be an Activity; a plain Context that passes the first
        // check throws ClassCastException here.
        if (!PermissionChecker.checkPermissions((Activity) context)) {
            return;
        }
        if (!PermissionChecker.checkEnvironment(context)) {
            return;
        }
        // The environment is prepared and server URLs are set only after all three checks pass; a
        // failed check returns without calling the init callback.
        PermissionChecker.prepareEnvironment((Activity) context);
        SdkInitHelper.initServerUrls(context);

        // Stores the channel code in prefs so that later code reading AppInfoPrefs sees the same
        // channel as the session state.
        AppInfoPrefs.setChannel(context, SdkSessionState.getInstance().getChannelCode(context));

        //SDK init 最多等待2秒

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                //获取Google Ad Id(同步方式)
                String adId = SdkInitHelper.loadAdvertisingId(context);
                // In RxJava 2 a null passed to onNext is turned into an error, so a null ad id
                // arrives in onError and init still starts, with a null id.
                emitter.onNext(adId);
                emitter.onComplete();
            }
        }).timeout(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()) // 1. 被观察者运行在子线程
                .observeOn(AndroidSchedulers.mainThread())//2. 观察者运行在主线程
                .subscribe(new Observer<String>() {
                    // A plain helper method on the anonymous observer, not an Observer override;
                    // only onNext calls it.
                    public void onAdIdLoaded(String adId) {
                        LogUtils.info("GameAppImpl getAdIdSync in 2s adId = " + adId);
                        // Runs on the main thread because of observeOn, so startInit and the init
                        // callback it is handed are reached from the UI thread.
                        SdkInitHelper.startInit(context, callback, adId);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String adId) {
                        onAdIdLoaded(adId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when loading the id takes longer than 2000 ms (a
                        // TimeoutException), when loading throws, or when the id is null; in every
                        // such case init still goes ahead, with a null ad id.
                        LogUtils.error("GameAppImpl getAdIdSync not success in 2s error : " + e.getMessage());
                        SdkInitHelper.startInit(context, callback, null);
                    }
                });



    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Each result goes to both the share manager and the update manager, and each decides from
        // the request code whether the result is its own.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        UpdateManager.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Context context, Intent savedInstanceState) {
        // AppsFlyer is started only for an Activity context, while deep-link handling below runs
        // for any context; the Intent parameter is passed on as the launch intent.
        if(context instanceof Activity){
            AppsFlyerLib.getInstance().start(context);
        }
        DeepLinkHandler.handleIntent(context, savedInstanceState);
    }

    @Override
    public void onDestroy(Context context) {
        // Records the stop time first, then clears the session; the relogin flag is set to false
        // after resetSession, so it ends up false whatever the reset leaves.
        AppInfoPrefs.setStartTimeRecover(context, System.currentTimeMillis());
        SdkSessionState.getInstance().resetSession();
        SdkSessionState.getInstance().setNeedRelogin(false);
        GWSdkPlatform.getInstance().onDestroy(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        // Replacing the activity's intent keeps later getIntent calls in line with the intent that
        // the deep-link handler is about to read.
        if(context instanceof Activity){
            ((Activity) context).setIntent(intent);
        }
        DeepLinkHandler.handleIntent(context, intent);
    }

    @Override
    public void onPause(Context context) {
        // Flushes buffered log output when the activity pauses, so entries are written before the
        // process can be killed in the background.
        LogUtils.flush();
    }

    @Override
    public void onRequestPermissionResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        UpdateManager.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Context context) {
        // When a relogin is pending, a start-game event is reported as well; the restart event
        // below is reported in both cases.
        if (SdkSessionState.getInstance().isNeedRelogin()) {
            //通知统计sdk我是重启游戏的
            EventReporter.reportStartGame(context);
        }
        EventReporter.reportRestart(context);
    }

    @Override
    public void openUrlByGame(Activity context, String url, boolean barStyle) {

        // Pass-through with no login or rapid-call guard; the overload below also forwards an
        // ActivityConfig for the opened page.
        ActivityLauncherProxy.getInstance().openUrl(context, url, barStyle);
    }

    @Override
    public void openUrlByGame(Activity context, String url, boolean barStyle, ActivityConfig config) {
        ActivityLauncherProxy.getInstance().openUrl(context, url, barStyle, config);
    }

    @Override
    public void recordAppsflyerEvent(String eventName, HashMap<String, Object> params) {
        // The three record methods forward name and params unchanged to the matching tracker and
        // skip the guards that the role events use.
        EventTracker.trackAppsflyerEvent(eventName, params);
    }

    @Override
    public void recordFacebookEvent(String eventName, HashMap<String, Object> params) {
        EventTracker.trackFacebookEvent(eventName, params);
    }

    @Override
    public void recordFirebaseEvent(String eventName, HashMap<String, Object> params) {
        EventTracker.trackFirebaseEvent(eventName, params);
    }

    @Override
    public void sdkLogin(final Context context, final IEASdkAPICallback.ISdkLoginCallback loginCallback, final IEASdkAPICallback.ISdkLogoutCallback logoutCallback) {
        // Gate order is rapid-call, then feature switch; either one returns before the callbacks
        // are stored and before the login-begin event is reported.
        if (CallGuard.isRapidCall("sdkLogin")) {
            return;
        }
        if (!PermissionChecker.checkFeature(context, "sdkLogin")) {
            return;
        }
        // The callbacks are stored in the session singleton before the update check, so they stay
        // in place even when an update stops this call, and a later call replaces them.
        SdkSessionState.getInstance().setLoginCallback(loginCallback);
        SdkSessionState.getInstance().setLogoutCallback(logoutCallback);
        EventReporter.reportLoginBegin(context);
        // When an update is pending the login flow stops here and DeviceStateTask is never run, so
        // the login callback is not called by this method.
        if (UpdateManager.checkForUpdate(context)) {
            //有更新
            return;
        }
        // The device-state task continues login asynchronously; results reach the game through the
        // callbacks stored above.
        DeviceStateTask deviceStateTask = new DeviceStateTask(context);
        deviceStateTask.execute();
    }




    @Override
    public void sdkPay(Context context, PayKind.Third_Intl channel, String productId, String money, double amount, String cpOrderId, String serverId, String roleId, String callbackInfo, final IEASdkAPICallback.ISdkPayCallback callback) {
        // The context must be an Activity. money and the pay channel are not used. amount goes to
        // the next overload, which drops it.
        sdkPay((Activity) context, productId, amount, cpOrderId, serverId, roleId, callbackInfo, callback);
    }

    @Override
    public void sdkPay(Activity context, String productId, double amount, String cpOrderId, String serverId, String roleId, String callbackInfo, final IEASdkAPICallback.ISdkPayCallback callback) {
        // amount is not passed on; only the product, order and role data reach startPayment.
        sdkPay(context, productId, cpOrderId, serverId, roleId, callbackInfo, callback);
    }

    @Override
    public void sdkPay(Activity context, String productId, String cpOrderId, String serverId, String roleId, String callbackInfo, final IEASdkAPICallback.ISdkPayCallback callback) {
        // The order is rapid-call guard, then login, then product-id check. Any of them returning
        // stops the call without invoking the pay callback.
        if (CallGuard.isRapidCall("sdkPay")) {
            return;
        }
        if (!SdkSessionState.getInstance().isLoggedIn()) {
            ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_not_logged_in"));
            return;
        }
        if (!PermissionChecker.checkPayParams(context, productId)) {
            return;
        }
        // The callback is handed on to the session's payment flow, which owns the rest of the
        // purchase and reports its outcome.
        SdkSessionState.getInstance().startPayment(context, productId, cpOrderId, serverId, roleId, callbackInfo, callback);
    }

    @Override
    public void sdkLogout(Context context){
        // Delegates to switchAccount, so a logout is also dropped by its rapid-call guard and,
        // when no one is logged in, shows the not-logged-in toast instead.
        switchAccount(context);
    }

    @Override
    public void showLogEnable() {
        // Only switches logging on; nothing in this class turns it back off.
        LogUtils.setLogEnabled(true);
    }


    @Override
    public void startBindAccount(final Context context, final IEASdkAPICallback.ISdkBindCallback callback) {
        // The rapid-call guard and the login gate both return before BindHelper runs, so the bind
        // callback gets neither success nor cancel in those cases.
        if (CallGuard.isRapidCall("startBindAccount")) {
            return;
        }
        if (!SdkSessionState.getInstance().isLoggedIn()) {
            ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_not_logged_in"));
            return;
        }

        // BindHelper owns the bind UI; this listener only maps its two outcomes onto the game's
        // callback.
        BindHelper.startBind(context, new BindHelper.BindListener() {
            @Override
            public void onBindSuccess() {
                // callback may be null. onBindSuccess reports onSuccess and onBindCancel reports
                // onCancel.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onBindCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    public void startCustomService(Context context) {
        // Opens the customer-service screen as a fragment hosted by ActivitySetting, started
        // directly from the given context.
        if (CallGuard.isRapidCall("startCustomService")) {
            return;
        }
        if (!PermissionChecker.checkFeature(context, "startCustomService")) {
            return;
        }
        context.startActivity(ActivitySetting.createIntent(context, FragmentCustomService.class));
    }

    @Override
    public void startPersonHome(final Context context, boolean isNeedAccountManageButton) {
        if (CallGuard.isRapidCall("startPersonHome")) {
            return;
        }
        if (!SdkSessionState.getInstance().isLoggedIn()) {
            ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_not_logged_in"));
            return;
        }

        // The button flag is stored before the network request, so the home screen reads it from
        // the session once the request succeeds.
        SdkSessionState.getInstance().setNeedAccountManageButton(isNeedAccountManageButton);

        // The user info is fetched first; only on success does the home screen open, and a failure
        // shows a network-error toast and opens nothing. The result bean is not read here.
        new UserInfoTask(context, new UserInfoTask.UserInfoCallback() {
            @Override
            public void onFailure() {
                ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_open_home_page_net_error_text"));
            }

            @Override
            public void onSuccess(CommonLoginBean result) {
                context.startActivity(new Intent(context, ActivityFunctionTab.class));
            }
        }).execute();
    }

    @Override
    public void submitGameInfo(final Context context, final String serverID, final String serverName, final String roleID, final String roleName, final String roleLevel, final String vipLevel) {
        if (CallGuard.isRapidCall("submitGameInfo")) {
            return;
        }
        if (!SdkSessionState.getInstance().isLoggedIn()) {
            ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_not_logged_in"));
            return;
        }
        // Builds the role record from the arguments as given and stores it in the session,
        // replacing any earlier role.
        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setGame_server_id(serverID);
        roleInfoBean.setGame_server_name(serverName);
        roleInfoBean.setGame_role_id(roleID);
        roleInfoBean.setGame_role_name(roleName);
        roleInfoBean.setVip(vipLevel);
        roleInfoBean.setLevel(roleLevel);

        SdkSessionState.getInstance().setRoleInfo(roleInfoBean);
        // Only when the config is for Google, the gateway gets the player id from the session's
        // player bean.
        if (XmlConfig.isGoogle(context)) {
            GWSdkPlatform.getInstance().loginSuccessConsume(context, SdkSessionState.getInstance().getPlayerBean().getPlayer_id());
        }
        //先确认fcm token，设备注册请求
        if (TextUtils.isEmpty(AppInfoPrefs.getFcmToken(context))){
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                LogUtils.error( "getInstanceId failed : " + task.getException());
                                return;
                            }
                            if (task.getResult() != null){
                                // Get new Instance ID token
                                String token = task.getResult().getToken();
                                AppInfoPrefs.setFcmToken(context, token);
                                new SetInfoTask(context, serverID, serverName, roleID, roleName, roleLevel, vipLevel).execute();
                            }
                        }
                    });
        }else {
            // A cached token is reused, so the role data is sent at once without a Firebase round
            // trip.
            new SetInfoTask(context, serverID, serverName, roleID, roleName, roleLevel, vipLevel).execute();
        }

    }

    @Override
    public void switchAccount(Context context) {
        // Both guards return before LoginHelper runs, so a logout only happens for a logged-in
        // session and not on rapid repeats.
        if (CallGuard.isRapidCall("switchAccount")) {
            return;
        }
        if (!SdkSessionState.getInstance().isLoggedIn()) {
            ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_not_logged_in"));
            return;
        }
        LoginHelper.onLogout();
    }

    @Override
    public void trackEventAD(String eventName, HashMap<String, Object> params) {
        // Forwards ad events unchanged, with no feature switch or login check, unlike the role
        // events below.
        EventTracker.trackAd(eventName, params);

    }

    @Override
    public void trackEventRoleCreate(Context context, String gameID, String serverID, String serverName, String roleID, String roleName, String roleLevel, String vipLevel) {
        // Feature switch first, then player check; gameID is accepted but not used, and the player
        // id comes from the session instead.
        if (!PermissionChecker.checkFeature(context, "trackEventRoleCreate")) {
            return;
        }
        // With no player bean the event is dropped with only an error log, so role events sent
        // before login are lost rather than queued.
        if (SdkSessionState.getInstance().getPlayerBean() == null) {
            LogUtils.error("-GameAppImpl-must called after sdk login");
            return;
        }
        EventTracker.trackRoleCreate(context, SdkSessionState.getInstance().getPlayerBean().getPlayer_id(),
                serverID, serverName, roleID, roleName, roleLevel, vipLevel);
    }

    @Override
    public void trackEventRoleLogin(Context context, String gameID, String serverID, String serverName, String roleID, String roleName, String roleLevel, String vipLevel) {
        if (!PermissionChecker.checkFeature(context, "trackEventRoleLogin")) {
            return;
        }
        // Same gates as role create: switch check, then player check, then the session player id
        // is put in place of gameID.
        if (SdkSessionState.getInstance().getPlayerBean() == null) {
            LogUtils.error("-GameAppImpl-must called after sdk login");
            return;
        }
        EventTracker.trackRoleLogin(context, SdkSessionState.getInstance().getPlayerBean().getPlayer_id(),
                serverID, serverName, roleID, roleName, roleLevel, vipLevel);
    }

    @Override
    public void trackEventRoleLoginError(Context context, String gameID, String serverID, String serverName, String roleID, String roleName, String roleLevel, String vipLevel, String operate, String errorMessage) {
        if (!PermissionChecker.checkFeature(context, "trackEventRoleLoginError")) {
            return;
        }
        // Same gates as above; the operate and errorMessage values are passed on to the tracker as
        // given.
        if (SdkSessionState.getInstance().getPlayerBean() == null) {
            LogUtils.error("-GameAppImpl-must called after sdk login");
            return;
        }
        EventTracker.trackRoleLoginError(context, SdkSessionState.getInstance().getPlayerBean().getPlayer_id(),
                serverID, serverName, roleID, roleName, roleLevel, vipLevel, operate, errorMessage);
    }

    @Override
    public void trackEventRoleLogout(Context context, String gameID, String serverID, String serverName, String roleID, String roleName) {
        if (!PermissionChecker.checkFeature(context, "trackEventRoleLogout")) {
            return;
        }
        // Logout and update events carry no level or VIP data, only server and role identity next
        // to the session player id.
        if (SdkSessionState.getInstance().getPlayerBean() == null) {
            LogUtils.error("-GameAppImpl-must called after sdk login");
            return;
        }
        EventTracker.trackRoleLogout(context, SdkSessionState.getInstance().getPlayerBean().getPlayer_id(),
                serverID, serverName, roleID, roleName);
    }

    @Override
    public void trackEventRoleUpdate(Context context, String gameID, String serverID, String serverName, String roleID, String roleName) {
        if (!PermissionChecker.checkFeature(context, "trackEventRoleUpdate")) {
            return;
        }
        if (SdkSessionState.getInstance().getPlayerBean() == null) {
            LogUtils.error("-GameAppImpl-must called after sdk login");
            return;
        }
        EventTracker.trackRoleUpdate(context, SdkSessionState.getInstance().getPlayerBean().getPlayer_id(),
                serverID, serverName, roleID, roleName);
    }

    @Override
    public void tortatixGameGetServerListEvent(Context context, String status, String url, String code, String message) {
        // Resource and server-list events need only the feature switch; they are sent even before
        // login, since no player id is attached.
        if (!PermissionChecker.checkFeature(context, "tortatixGameGetServerListEvent")) {
            return;
        }
        EventTracker.trackServerList(context, status, url, code, message);
    }

    @Override
    public void tortatixGameResDecEvent(Context context, String status) {
        if (!PermissionChecker.checkFeature(context, "tortatixGameResDecEvent")) {
            return;
        }
        EventTracker.trackResDec(context, status);
    }

    @Override
    public void tortatixGameResReqEvent(Context context, String status, String url, String code, String message) {
        if (!PermissionChecker.checkFeature(context, "tortatixGameResReqEvent")) {
            return;
        }
        EventTracker.trackResReq(context, status, url, code, message);
    }

    @Override
    public void tortatixGameUpdateAssetEvent(Context context, String status, String url, String code, String message) {
        if (!PermissionChecker.checkFeature(context, "tortatixGameUpdateAssetEvent")) {
            return;
        }
        EventTracker.trackAssetUpdate(context, status, url, code, message);
    }

    @Override
    public void tortatixTrackEvent(Context context, String eventType, Map<String, String> map) {
        // The map is passed on as given; this is the generic path for event types without a
        // dedicated method here.
        if (!PermissionChecker.checkFeature(context, "tortatixTrackEvent")) {
            return;
        }
        EventTracker.trackEvent(context, eventType, map);
    }

    @Override
    public void shareInsDynamic(Context context, Bitmap bitmap) {
        // The share methods are plain pass-throughs to ShareManager, with no rapid-call, login or
        // feature gate; only the Facebook variants report back through a callback.
        ShareManager.getInstance().shareInstagramImage(context, bitmap);
    }

    @Override
    public void shareInsSnapshot(Context context, Bitmap bitmap) {
        ShareManager.getInstance().shareInstagramStory(context, bitmap);
    }

    @Override
    public void shareFbLink(Context context, String url, IEASdkAPICallback.ISdkFbShareCallback callback) {
        ShareManager.getInstance().shareFacebookLink(context, url, callback);
    }

    @Override
    public void shareFbImage(Context context, Bitmap bitmap, IEASdkAPICallback.ISdkFbShareCallback callback) {
        ShareManager.getInstance().shareFacebookImage(context, bitmap, callback);
    }

    @Override
    public void shareLineMessage(Context context, String content) {
        // Line text and image shares take no callback, so the caller is not told whether the share
        // finished.
        ShareManager.getInstance().shareLineText(context, content);
    }

    @Override
    public void shareLineImage(Context context, Bitmap bitmap) {
        ShareManager.getInstance().shareLineImage(context, bitmap);
    }



}
