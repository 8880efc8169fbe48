/*
 * Runs the SDK start-up sequence. startInit optionally stores a supplied advertising id, then
 * chains the Dfga reporter and event tracker initializations ahead of a step that reports start
 * events, builds the ad tracker, dispatches pending deep links and reads the cached SDK config.
 * The cache is read on a pool thread and applied on the UI thread, falling back to XML defaults.
 * After that the gateway SDK is initialized, init is marked finished, and the config and status
 * tasks start. State is shared through SdkSessionState flags, AppInfoPrefs values and ServerUrls
 * statics, and the context must be an Activity because later stages cast it.
 */
package com.tortatix.easdk_lib.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tortatix.ad_statistics.AdManager;
import com.tortatix.ad_statistics.AdTracker;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.api.ServerUrls;
import com.tortatix.easdk_base.bean.SdkConfigBean;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.CryptoUtils;
import com.tortatix.easdk_base.utils.JsonUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ThreadPoolHelper;
import com.tortatix.easdk_lib.cache.CacheStore;
import com.tortatix.easdk_lib.deeplink.DeepLinkHandler;
import com.tortatix.easdk_lib.event.AccountKeyUtil;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.event.EventTracker;
import com.tortatix.easdk_lib.task.KgStatusTask;
import com.tortatix.easdk_lib.task.SdkConfigTask;
import com.tortatix.easdk_lib.SdkSessionState;
import com.wpsdk.gateway.core.GWSdkPlatform;
import com.wpsdk.gateway.core.bean.param.InitParam;


/**
 * SDK INIT
 */
public final class SdkInitHelper {
    /**
     * Single-method continuation that lets each init stage be passed as an object to the component
     * that runs it.
     */
    public interface InitStep {
        void execute();
    }

    /**
     * Copies endpoints from the XML config into global static fields. initGatewaySdk reads
     * psBaseUrl (the gateway), clientLogUrl and logUrls, so this must run before init reaches it.
     */
    static void initServerUrls(Context context) {
        ServerUrls.sdkBaseUrl = XmlConfig.getBaseUrl(context);
        ServerUrls.psBaseUrl = XmlConfig.getGatewayUrl(context);
        ServerUrls.clientLogUrl = XmlConfig.getClientLogUrl(context);
        ServerUrls.logUrls = XmlConfig.getLogxUrl(context);
    }

    /**
     * Stores the optional advertising id, then wraps all remaining work in a step handed to
     * runAfterInitStep. The reports, ad setup and cache read therefore happen only when that chain
     * invokes the step.
     */
    static void startInit(Context context, IEASdkAPICallback.ISdkInitCallback initCallback, String advertisingId) {
        // A null or empty advertisingId leaves the stored advertising id unchanged. initGatewaySdk
        // later reads that stored value for its Dfga parameters.
        if (!TextUtils.isEmpty(advertisingId)) {
            saveAdvertisingId(context, advertisingId);
        }

        runAfterInitStep(context, new InitStep() {
            @Override
            public void execute() {
                EventReporter.reportStartSdk(context);
                EventReporter.reportStartGame(context);

                // initAdStatistics installs the tracker on AdManager, so it must come before the
                // getTracker lookup; the null check covers the case where no tracker is set.
                initAdStatistics(context);
                if (AdManager.getInstance().getTracker() != null) {
                    AdManager.getInstance().getTracker().trackAppOpen();
                }

                DeepLinkHandler.dispatchPendingEvent(context);

                // Reading the cache last means config application and finishInit come after every
                // report and tracker setup above.
                readInitCache(context, initCallback);
            }
        });
    }

    /**
     * EventReporter.initDfga receives a step that starts EventTracker.init, and EventTracker.init
     * receives the caller's step. The caller's work therefore runs only after both components
     * invoke their steps.
     */
    private static void runAfterInitStep(Context context, final InitStep step) {
        EventReporter.initDfga(context, new InitStep() {
            @Override
            public void execute() {
                EventTracker.init(context, step);
            }
        });
    }

    /**
     * Sets needRelogin before sdkInitialized and then notifies. initCallback must be non-null, or
     * the call throws NullPointerException.
     */
    public static void finishInit(IEASdkAPICallback.ISdkInitCallback initCallback) {

        SdkSessionState.getInstance().setNeedRelogin(true);
        SdkSessionState.getInstance().setSdkInitialized(true);
        initCallback.onInitFinish();

    }

    //获取广告ID
    static String loadAdvertisingId(Context context) {
        // A cached value is returned at once and refreshed on a pool thread. With no cached value,
        // the Google Play services lookup runs on the calling thread, which must not be the main
        // thread.
        String advertisingId = AppInfoPrefs.getRealTimeAdvertisingId(context);

        if (!TextUtils.isEmpty(advertisingId)) {
            refreshAdvertisingId(context);
            return advertisingId;
        } else {
            try {
                // If the lookup fails, fetchAdvertisingId yields an empty string, which is saved
                // and returned. The next call then finds the cache empty and fetches synchronously
                // again.
                advertisingId = fetchAdvertisingId(context);
                saveRealTimeAdvertisingId(context, advertisingId);
                return advertisingId;
            } catch (Exception e) {
                LogUtils.error("-InitHelper-" + e.getMessage());
            }
        }
        // Reached only when fetching or saving throws an exception out of the try block.
        return "";
    }

    private static void readInitCache(final Context context, final IEASdkAPICallback.ISdkInitCallback initCallback) {
        LogUtils.info("-InitHelper-readInitCache");
        // The cache read runs on the pool thread, and parsing and applying are posted back to the
        // UI thread. This requires the context to be an Activity; otherwise the cast throws
        // ClassCastException.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final String jsonCache = CacheStore.getInitCache(context);
                LogUtils.info("-InitHelper-init cache data : " + jsonCache);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result switches to SdkConfigBean.getDefault, which the log
                        // below describes as the XML config.
                        SdkConfigBean bean = JsonUtils.fromJson(jsonCache, SdkConfigBean.class);
                        if (bean == null) {
                            bean = SdkConfigBean.getDefault(context);
                            LogUtils.info("-InitHelper- no cache data, use default(xml config)" + bean);
                        }

                        applyConfig(context, bean, initCallback);
                        // Started only after applyConfig has run finishInit, so these tasks begin
                        // after the init callback has been notified.
                        runStartupTasks(context);
                    }
                });
            }
        });
    }

    private static void applyConfig(Context context, SdkConfigBean config, IEASdkAPICallback.ISdkInitCallback callback) {
        // Gateway init must come before finishInit. finishInit sets needRelogin, which would make
        // initGatewaySdk return without initializing.
        SdkConfigTask.applyConfig(context, config);
        initGatewaySdk(context);
        finishInit(callback);
    }


    private static void saveAdvertisingId(Context context, String advertisingId) {
        AppInfoPrefs.setAdvertisingId(context, advertisingId);
    }

    private static void saveRealTimeAdvertisingId(Context context, String advertisingId) {
        AppInfoPrefs.setRealTimeAdvertisingId(context, advertisingId);
    }

    private static String fetchAdvertisingId(Context context) {
        try {
            // Any failure, including an IllegalStateException from a main-thread call, is logged
            // and turned into an empty string instead of propagating.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            LogUtils.error("-InitHelper-" + e.getMessage());
        }
        return "";
    }

    private static void refreshAdvertisingId(final Context context) {
        // Fire-and-forget: loadAdvertisingId has already returned the previous value, so only
        // later calls see the refreshed id.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String advertisingId = fetchAdvertisingId(context);
                saveRealTimeAdvertisingId(context, advertisingId);
            }
        });
    }

    // 初始化网关sdk
    private static void initGatewaySdk(Context context) {
        // The flag is set by finishInit, so once an earlier pass has finished, every later pass
        // returns here.
        if (SdkSessionState.getInstance().isNeedRelogin()) {
            // 已经初始化过，不再初始化
            LogUtils.info("-InitHelper-has init, so not init gateWaySDK");
            return;
        }

        // dfga param
        InitParam.DfgaParam param = new InitParam.DfgaParam(AppInfoPrefs.getAdvertisingId(context), AppInfoPrefs.getAppsflyerId(context), AccountKeyUtil.getAccountKey(context), AccountKeyUtil.getSessionKey(context), AccountKeyUtil.getAccountKey(context), ServerUrls.clientLogUrl, ServerUrls.logUrls);

        // The Dfga advertising id is the value startInit stored from advertisingId, not the one
        // loadAdvertisingId caches.
        InitParam.Builder builder = new InitParam.Builder()
                .setAppId(15)
                .setPrivateKey(CryptoUtils.decrypt("dBu8TCbWpQ8WqnYYskcDigG7Snv8FqwcD8oFxpX/zyELa6zKL8OEp+b5xhnfFLNBtnQzZYnwiTKJunno52fBt5vtcM+VcYaGbf4UhxbfTDlE1dYifDGmub7ntOCUWTCc9Q4pZ6+Ong808vPzkmhO1VoT0OjuwQPQTUoed4oyX+tjZs4seRJBisp8SPnwNEy2nTJ4fXDkYGm6fqBvnF0Ci8ELv0mACqgfBVPZmB1PVWKKUS0R3BU7qhZ3eT3XXv/8ys69LsYAdYvzYcTLPQAoLXngaR/rLutP60IflcYXFla8U508ogdhmhzfs0ICDjLABqKsoS9lahOGXjvQ4FBNCH4FK1oLlf1JdcW1wTw0gyhUbTMJuskMQR/nh+xcQ0Yr99HlPEIhSF1XVf+advBp0kRFHA45IQoNJMDuNHAz0Yt3N6tx/iaE7wgG62uytWHWnjp4gW0OJEDOEMFipbLG04vJ3WwCQtCCcLzWM7D++gjNtCRP/5vUOdfZOgLtxZqP+e5wEm8Bz9UN00Hkto98zSDI8R24VuEc8Hgo4iQ46eUD+NSG40EriM/gZdFp85qeuL225ur4pjueMYSrKsogxMepUUfAE8y4s4KlJ2OgioFCrBEpszbMOE3gljI+Cm5gD3KYiGg+blqZ2nh/lPLNxrtOuc5jxpReyW0JQlrrsZ+DK02cdnyDJZkjO3S8NtL/W94TtbeauPOmFAqEo9St4V4+I6l80cNtzeHjPG6hK1L4VlX9prCcsRly/rA9w7DP/1FjQt/VRhZbdcjsx7MD02jU0N5qrrcJHXohvZSAdWG0oBr5xxxiw2OFAXEPc6GrQVBSuK97y25Y8gF7whnqUmHcF6Vc8j8GJ4yMg3xgrVI+EJYQLZfBrD4YdSuxYr9qvEJDs854LjlmaMQrRCj5z8JJFgNBtg6kNITU7GAj10s66Uk3b/HF1vunZOCCpKZilRXY8d/PLcbbRcMyTqinOK223VNT6OGzJ3RtTOkPzXaGQTOOb9l6GOSFoqyobPchPmUAvyoVTMUP6InxsbgiNBWOHNMlxKawNOAOI4iv/15QfEobYNHPHkwVOOFDtFKwjREAuZYM6JUubcwdhMowh9H7rbWleteELYS9ubCBJWcftChR+eKHX/8Ra4xb0FPe", "YOUR_PRIVATE_KEY_SECRET"))
                .setDfgaParam(param).setDeviceId(AppUtils.getDeviceId(context))
                .setDomain(ServerUrls.psBaseUrl).setDebug(LogUtils.isDebugMode());

        GWSdkPlatform.getInstance().init((Activity) context, builder.build());
    }

    // 广告SDK
    private static void initAdStatistics(Context context) {
        AdTracker.Builder builder = new AdTracker.Builder(context);
        // Firebase is enabled unconditionally, while Facebook is enabled only when the XML config
        // supplies a non-empty app id.
        builder.enableFirebase();
        LogUtils.info("firebase ad init success");

        String facebookId = XmlConfig.getFacebookAppId(context);
        if (!TextUtils.isEmpty(facebookId)) {
            builder.enableFacebook(facebookId);
            LogUtils.info("facebook ad init success");
        }

        // AppsFlyer is enabled with whatever dev key the XML holds, without the emptiness check
        // applied to Facebook.
        builder.enableAppsFlyer(XmlConfig.getAfDevKey(context));

        AdTracker tracker = builder.build();
        tracker.setTag("EastAsiaSdk");
        // Tracker debug output follows the same LogUtils debug flag that initGatewaySdk passes to
        // the gateway builder.
        tracker.setDebugEnabled(LogUtils.isDebugMode());

        // Registering the tracker here is what lets the getTracker lookup in startInit find it.
        AdManager.getInstance().setTracker(tracker);
        LogUtils.info("appsflyer ad init success");
    }

    private static void runStartupTasks(Context context) {
        new SdkConfigTask(context, false, null).execute();
        new KgStatusTask(context).execute();
    }
}
