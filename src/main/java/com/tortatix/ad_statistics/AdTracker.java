/*
 * Sends analytics events to AppsFlyer, Facebook and Firebase. The Builder creates a tracker, and
 * each enable call creates that SDK's client on this instance and records the channel in
 * AdConstant's static product of type values. The per-SDK log methods throw when their channel was
 * not recorded, so enable calls must come first. Generic events go through sendToAllSdks, which
 * prefixes the name per SDK (Login becomes af_Login, fb_Login, ge_Login) and turns values into
 * strings for the Bundle-based SDKs. Purchase, registration and checkout methods call SDK-specific
 * events directly.
 */
package com.tortatix.ad_statistics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.LogUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告数据处理类
 *
 */
public class AdTracker {
    /**
     * Checked in log only to see whether it is empty; the printed prefix is fixed. It is also used
     * in the purchase error message.
     */
    private String tag = "Advertise";
    private boolean debugEnabled = false;

    /**
     * This and facebookLogger are set only by the matching enable call on this instance; while
     * null, the log methods report the event instead of sending it.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger;
    private Context context;

    /**
     * Each enable call acts on the tracker at once, so their order does not matter, and build
     * returns that same instance every time.
     */
    public static class Builder {
        private AdTracker tracker;

        public Builder(Context context) {
            tracker = new AdTracker(context);
        }

        public Builder enableFirebase() {
            tracker.initFirebase();
            return this;
        }

        /**
         * A null or empty id throws IllegalArgumentException; the id is only checked, not passed
         * on to the logger.
         */
        public Builder enableFacebook(String facebookId) {
            tracker.initFacebook(facebookId);
            return this;
        }

        public Builder enableAppsFlyer(String afKey) {
            tracker.initAppsFlyer(afKey);
            return this;
        }

        public AdTracker build() {
            return this.tracker;
        }
    }

    /**
     * Package-private, so code outside this package obtains trackers through Builder.
     */
    AdTracker(Context context) {
        this.context = context;
    }

    /**
     * Validates the key and records the AF flag; no AppsFlyer client is created here and the key
     * is not stored.
     */
    private void initAppsFlyer(String afkey) {
        if (TextUtils.isEmpty(afkey)) {
            throw new IllegalArgumentException("afkey can't be null!");
        }
        // With FB and GE enabled the product is 6; enabling AF makes it 30, and a second call sees
        // 30 % 5 == 0 and leaves it at 30.
        AdConstant.enableType(AdConstant.ADType.AF);
    }

    /**
     * 初始化facebook measurement
     */
    private void initFacebook(String facebookId) {
        if (TextUtils.isEmpty(facebookId)) {
            throw new IllegalArgumentException("facebookid  can't be null!");
        }
        // The null check keeps a repeated enableFacebook from replacing the logger.
        if (facebookLogger == null) {
            facebookLogger = AppEventsLogger.newLogger(context);
        }

        AdConstant.enableType(AdConstant.ADType.FB);
    }

    /**
     * 初始化firebase统计
     */
    private void initFirebase() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        // The flag is recorded even if the client already existed. AdConstant offers no way to
        // clear a flag, so it stays set after this tracker is dropped or AdManager.release is
        // called.
        AdConstant.enableType(AdConstant.ADType.GE);
    }

    /**
     * app打开
     * all arrived sdk
     */
    public void trackAppOpen() {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("open", 1);
        params.put("versionCode", AppUtils.getVersionCode(context));
        // Sent as af_open, fb_open and ge_open to whichever channels are enabled; versionCode
        // rides along.
        sendToAllSdks("open", params);
    }

    /**
     * 登录开始
     * all arrived sdk
     */
    public void trackLoginBegin() {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("Login_Begin", 1);
        params.put("versionCode", AppUtils.getVersionCode(context));
        sendToAllSdks("Login_Begin", params);
    }

    /**
     * 新用户登录
     * all arrived sdk
     *
     * @param uid    uid
     * @param method 注册方法
     */
    public void trackRegistration(String uid, String method) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("uid", uid);
        params.put("versionCode", AppUtils.getVersionCode(context));
        sendToAllSdks("New_login", params);//新用户登录
        // submit facebook event
        HashMap<String, Object> completeRegistrationParams = new HashMap<>(3);
        completeRegistrationParams.putAll(params);
        completeRegistrationParams.put("fb_registration_method", method);
        completeRegistrationParams.put("Value", "0");
        completeRegistrationParams.put("Currency", "TWD");
        trackFacebookRegistration(completeRegistrationParams);
    }

    /**
     * 登录
     * all arrived sdk
     *
     * @param uid 用户uid
     */
    public void trackLogin(String uid) {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("uid", uid);
        params.put("versionCode", AppUtils.getVersionCode(context));
        sendToAllSdks("Login", params);//登录
    }

    /**
     * 充值
     * all arrived sdk
     *
     * @param uid       用户uid
     * @param sgRoleId  游戏内角色ID
     * @param sgSvrId   游戏内服务器ID
     * @param amount    充值金额
     * @param currency  货币类型
     * @param productId 产品ID
     * @param payType   充值类型
     */
    public void trackPayment(String uid, String sgRoleId, String sgSvrId, double amount,
                             String currency, String productId, String payType) {
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("roleid", sgRoleId);
        params.put("serverid", sgSvrId);
        params.put("payType", payType);
        params.put("productId", productId);
        params.put("versionCode", AppUtils.getVersionCode(context));
        // No per-SDK prefixing here: Facebook gets logPurchase and AppsFlyer af_purchase, and
        // Firebase gets nothing for payments.
        trackPurchaseAllSdks(amount, currency, params);//充值
    }

    /**
     * The first time call checkout.
     * all arrived sdk
     *
     * @param uid       用户uid
     * @param sgRoleId  游戏内角色ID
     * @param sgSvrId   游戏内服务器ID
     * @param amount    充值金额
     * @param productId 产品ID
     * @param currency  货币类型
     */
    public void trackFirstPay(String uid, String sgRoleId, String sgSvrId,
                              double amount, String productId, String currency) {
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("uid", uid);
        params.put("roleid", sgRoleId);
        params.put("serverid", sgSvrId);
        params.put("versionCode", AppUtils.getVersionCode(context));
        sendToAllSdks("First_pay", params);//第一次充值
        // submit facebook event
        HashMap<String, Object> checkoutParams = new HashMap<>(6);
        checkoutParams.putAll(params);
        checkoutParams.put("fb_content_id", productId);
        checkoutParams.put("fb_currency", currency);
        trackFacebookCheckout(amount, checkoutParams);
    }

    /**
     * send one simple event to three arrived sdk
     *
     * @param eventName arrived name only,must not add any pre tag,such as 'ge_',such as valid name is 'Create_role'
     * @param params    custom params
     */
    public void trackEvent(String eventName, HashMap<String, Object> params) {
        if (TextUtils.isEmpty(eventName)) {
            throw new IllegalArgumentException("eventName can't be null!");
        }
        // Prefixes are rejected because sendToAllSdks adds them itself: ge_Create_role would
        // otherwise arrive as ge_ge_Create_role.
        if (eventName.startsWith("af_") || eventName.startsWith("fb_") || eventName.startsWith("ge_")) {
            throw new IllegalArgumentException("eventName can't include ad sdk pre tag,must orignal event " +
                    "name ,for example:'Create_role',not like 'ge_Create_role'! ");
        }
        sendToAllSdks(eventName, params);
    }

    /**
     * 设置是否显示debug日志
     *
     * @param enable 是否允许打印日志
     */
    public void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    /**
     * 设置log TAG
     *
     * @param tag tag ( default is advertise)
     */
    public void setTag(String tag) {
        // A null or empty tag turns debug output off even when debugEnabled is true.
        this.tag = tag;
    }


    /**
     * 发送事件到所有广告统计sdk，由内部判定是否进行发送
     *
     * @param eventName 事件名,自动加上各个sdk的前缀区分，如： af_,fb_,ge_
     * @param params    自定义参数
     */
    private void sendToAllSdks(String eventName, HashMap<String, Object> params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // An empty name returns silently. A null map is replaced because the Bundle converters
        // call params.isEmpty().
        if (params == null) {
            params = new HashMap<>();
        }
        // Each flag is checked first, so disabled channels are skipped rather than throwing. The
        // same map reaches AppsFlyer, Facebook and Firebase in that order.
        if (AdConstant.isEnabled(AdConstant.ADType.AF)) {
            logAppsFlyerEvent(AdConstant.buildEventName(eventName, AdConstant.ADType.AF), params);
        }
        if (AdConstant.isEnabled(AdConstant.ADType.FB)) {
            logFacebookEvent(AdConstant.buildEventName(eventName, AdConstant.ADType.FB), params);
        }
        if (AdConstant.isEnabled(AdConstant.ADType.GE)) {
            logFirebaseEvent(AdConstant.buildEventName(eventName, AdConstant.ADType.GE), params);
        }
    }

    /**
     * 向指定的广告sdk中发送event事件
     *
     * @param sdkFlag   sdk标志 查看 {@link AdConstant.ADType}
     * @param eventName event name
     * @param params    params
     */
    private void sendEvent(int sdkFlag, String eventName, HashMap<String, Object> params) {
        // Like dispatchEvent, takes the bare name; the prefix is added there.
        dispatchEvent(sdkFlag, eventName, params);
    }

    /**
     * 向指定的sdk中发送事件
     * 值汇报所需要的sdk
     * 其余功能请调用单独的接口
     *
     * @param sdkFlag   跟踪sdk的标记
     * @param eventName 事件名
     * @param params    自定义参数(可为空)
     */
    private void dispatchEvent(@AdConstant.ADType int sdkFlag, String eventName, HashMap<String, Object> params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Sends to exactly one SDK matching the flag, and any other value sends nothing. Without
        // checking the flag here, the log method throws if that channel was never enabled, such as
        // trackFirebaseEvent without enableFirebase.
        if (sdkFlag == AdConstant.ADType.AF) {
            logAppsFlyerEvent(AdConstant.buildEventName(eventName, sdkFlag), params);
            return;
        }
        if (sdkFlag == AdConstant.ADType.FB) {
            logFacebookEvent(AdConstant.buildEventName(eventName, sdkFlag), params);
            return;
        }
        if (sdkFlag == AdConstant.ADType.GE) {
            logFirebaseEvent(AdConstant.buildEventName(eventName, sdkFlag), params);
        }
    }


    // specific

    public void trackFacebookRegistration(HashMap<String, Object> params) {
        // The name is used exactly as given, with no prefix added.
        logFacebookEvent("fb_mobile_complete_registration", params);
    }

    public void trackFacebookCheckout(double amount, HashMap<String, Object> params) {
        // Converts the map like logFacebookEvent, but also passes amount as the event value.
        logFacebookValueEvent("fb_mobile_initiated_checkout", amount, params);
    }

    public void trackFirebaseEvent(String eventName, HashMap<String, Object> params) {
        sendEvent(AdConstant.ADType.GE, eventName, params);
    }

    public void trackFacebookEvent(String eventName, HashMap<String, Object> params) {
        sendEvent(AdConstant.ADType.FB, eventName, params);
    }

    public void trackAppsFlyerEvent(String eventName, HashMap<String, Object> params) {
        sendEvent(AdConstant.ADType.AF, eventName, params);
    }

    /**
     * 充值数据统计
     */
    public void trackAppsFlyerPurchase(final double purchaseAmount, String currency, HashMap<String,
            Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Writes into the caller's map, so after trackPayment its params hold af_revenue and
        // af_currency. AppsFlyer receives the values with their own types, not as strings.
        params.put("af_revenue", purchaseAmount);
        params.put("af_currency", currency);
        logAppsFlyerEvent("af_purchase", params);
    }


    /**
     * Unlike the other Facebook paths, this has no FB flag check, and null values become the
     * string "null" rather than "". Any exception from the call is caught and only reported
     * through LogUtils.error: Currency.getInstance rejecting a code that is not ISO 4217, or a
     * NullPointerException when this tracker never enabled Facebook.
     */
    public void logFacebookPurchase(final double purchaseAmount, String currency, HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        log("fbPurchase, purchaseAmount = " + purchaseAmount + " currency = " + currency + " params" + params);
        Bundle facebookParam = new Bundle();
        for (Map.Entry<String, Object> paramsEntry : params.entrySet()) {
            String value = paramsEntry.getValue() == null ? "null" : paramsEntry.getValue().toString();
            facebookParam.putString(paramsEntry.getKey(), value);
        }
        try {
            facebookLogger.logPurchase(BigDecimal.valueOf(purchaseAmount), Currency.getInstance(currency),
                    facebookParam);
        } catch (Exception e) {
            LogUtils.error(tag + " Currency.getInstance(currency) error : " + e.getMessage());
        }
    }

    private void logFacebookValueEvent(String eventName, double value, HashMap<String, Object> params) {
        if (!AdConstant.isEnabled(AdConstant.ADType.FB)) {
            throw new IllegalStateException("do not supprt facebook ad sdk!");
        }
        Bundle bundle = new Bundle();
        if (!params.isEmpty()) {
            for (Map.Entry<String, Object> paramsEntry : params.entrySet()) {
                String item = paramsEntry.getValue() == null ? "" : paramsEntry.getValue().toString();
                bundle.putString(paramsEntry.getKey(), item);
            }
        }
        // As in logFirebaseEvent, the FB flag may have been set by another tracker, leaving this
        // instance's logger null; the event is then only logged.
        if (facebookLogger != null) {
            log("facebookEvent : " + eventName + ": params = " + params);
            facebookLogger.logEvent(eventName, value, bundle);
        } else {
            log("facebookEvent error : facebookLogger is null ; " + eventName);
        }
    }

    /**
     * Checks only the static AF flag; params go to AppsFlyer as a Map without string conversion.
     */
    private void logAppsFlyerEvent(String eventName, Map<String, Object> params) {
        if (!AdConstant.isEnabled(AdConstant.ADType.AF)) {
            throw new IllegalStateException("do not support appsflyer ad sdk!");
        }
        log("appsflyerEvent : " + eventName + ": params = " + params);
        AppsFlyerLib.getInstance().logEvent(context, eventName, params);
    }

    /**
     * Facebook runs first, so its Bundle is built before trackAppsFlyerPurchase adds the af_ keys
     * to this same map. Without the AF flag the AppsFlyer step throws after the Facebook purchase
     * is logged.
     */
    private void trackPurchaseAllSdks(final double purchaseAmount, final String currency, HashMap<String,
            Object> params) {
        logFacebookPurchase(purchaseAmount, currency, params);
        trackAppsFlyerPurchase(purchaseAmount, currency, params);
    }

    private void logFacebookEvent(String eventName, HashMap<String, Object> params) {
        if (!AdConstant.isEnabled(AdConstant.ADType.FB)) {
            throw new IllegalStateException("do not supprt facebook ad sdk!");
        }
        Bundle bundle = new Bundle();
        // An empty map sends an empty Bundle. Values go through toString, so a versionCode of 12
        // arrives as "12".
        if (!params.isEmpty()) {
            for (Map.Entry<String, Object> paramsEntry : params.entrySet()) {
                String item = paramsEntry.getValue() == null ? "" : paramsEntry.getValue().toString();
                bundle.putString(paramsEntry.getKey(), item);
            }
        }
        if (facebookLogger != null) {
            log("facebookEvent : " + eventName + ": params = " + params);
            facebookLogger.logEvent(eventName, bundle);
        } else {
            log("facebookEvent error : facebookLogger is null ; " + eventName);
        }
    }

    private void logFirebaseEvent(String eventName, HashMap<String, Object> params) {
        if (!AdConstant.isEnabled(AdConstant.ADType.GE)) {
            throw new IllegalStateException("do not support firebase analysis!");
        }
        Bundle bundle = new Bundle();
        if (!params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String item = entry.getValue() == null ? "" : entry.getValue().toString();
                bundle.putString(entry.getKey(), item);
            }
        }
        if (firebaseAnalytics != null) {
            log("firebaseEvent : " + eventName + ": params = " + params);
            firebaseAnalytics.logEvent(eventName, bundle);
        } else {
            log("firebaseEvent error : mFirebaseAnalytics is null ; " + eventName);
        }
    }

    private void log(String msg) {
        if (debugEnabled && !TextUtils.isEmpty(tag)) {
            LogUtils.debug("Advertise : " + msg);
        }
    }
}
