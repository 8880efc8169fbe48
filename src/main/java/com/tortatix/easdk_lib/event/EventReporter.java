/*
 * Sends SDK analytics events to DfgaPlatform and configures that platform at start-up. Most report
 * methods build a small string map, or pass null, and hand it to uploadEvent. uploadEvent adds the
 * versionCode, logs the key and map, and calls DfgaPlatform with the value 4, which is the same
 * value initDfga passes as the task id. initDfga builds the DfgaConfig from XmlConfig,
 * AccountKeyUtil, AppInfoPrefs and ServerUrls. It resumes the caller's InitStep only when the
 * MiitSDKListener callback fires.
 */
package com.tortatix.easdk_lib.event;

import android.content.Context;

import com.brimemex.framework.base.device.MiitSDKListener;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.easdk_base.api.ServerUrls;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.login.SdkInitHelper.InitStep;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that send named events through DfgaPlatform. Every event sent via uploadEvent
 * also carries the app's versionCode.
 */
public class EventReporter {

    /**
     * Only reportNewLogin uses this constant. reportPlayerLogin and reportLoginSuccess write the
     * "uid" literal themselves, so renaming this key changes New_Login alone.
     */
    private static final String EXTRA_UID = "uid";

    /**
     * Key used by reportLoginSuccess and reportLoginFail; both write USER under it, so the value
     * sent is always "user".
     */
    private static final String LOGIN_TYPE = "loginway";

    private static final String USER = "user";

    /**
     * Used by reportClickConfirmOnChangePassword and reportEventResult. reportObbUnmatch writes
     * the same "result" key as a literal, so renaming this constant would not change obbUnmatch.
     */
    private static final String EVENT_RESULT = "result";

    //显示Login面板
    public static void reportShowLogin(Context context) {
        uploadEvent(context, "showLoginView", null);
    }

    /**
     * A null props gets a fresh map. A non-null map is changed in place, so callers see
     * versionCode added to their own map afterwards. A map that rejects put, such as an
     * unmodifiable one, makes this throw before anything is sent.
     */
    public static void uploadEvent(Context context, String eventKey, Map<String, String> props) {
        if (props == null) {
            props = new HashMap<>(1);
        }
        // put replaces any versionCode the caller already set, so the app's own value always wins.
        props.put("versionCode", versionCodeOf(context));
        LogUtils.info("SDKRecorderdfgaUploadEventForSDK   eventKey : " + eventKey + " params : " + props);
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventKey, props);
    }

    /**
     * Renders AppUtils.getVersionCode with String.valueOf, so a version code of 123 is sent as the
     * text "123".
     */
    private static String versionCodeOf(Context context) {
        return String.valueOf(AppUtils.getVersionCode(context));
    }

    //重启app
    public static void reportRestart(Context context) {
        // This goes straight to DfgaPlatform, not through uploadEvent, so no versionCode is
        // attached.
        DfgaPlatform.getInstance().onRestart(context);
    }

    //开始登录
    public static void reportLoginBegin(Context context) {
        uploadEvent(context, "loginBegin", null);
    }

    //登录事件上报
    public static void reportPlayerLogin(Context context, String uid) {
        // The "uid" literal is written here, not EXTRA_UID, so this event's key does not follow
        // that constant.
        Map<String, String> props = new HashMap<>(2);
        props.put("uid", uid);
        uploadEvent(context, "loginSDK", props);
    }

    //登录成功SDK回调事件上报
    public static void reportLoginSuccess(Context context, String type, String uid) {
        Map<String, String> props = new HashMap<>(4);
        props.put("type", type);
        props.put("uid", uid);
        // The type argument goes under "type", while loginway is fixed to "user" whatever type is
        // passed.
        String loginWay = USER;
        props.put(LOGIN_TYPE, loginWay);
        uploadEvent(context, "loginSuccessSDK", props);
    }



    //登录失败SDK回调事件上报
    public static void reportLoginFail(Context context, String type, String error) {
        // Mirrors reportLoginSuccess, but sends the error text in place of the uid.
        Map<String, String> props = new HashMap<>(4);
        props.put("type", type);
        props.put(LOGIN_TYPE, USER);
        props.put("error", error);
        uploadEvent(context, "loginFailSDK", props);
    }

    //点击Facebook登录上报
    public static void reportClickFbLogin(Context context) {
        uploadEvent(context, "clickFbLoginButton", null);
    }

    //点击Google登录上报
    public static void reportClickGoogleLogin(Context context) {
        uploadEvent(context, "clickGoogleLoginButton", null);
    }

    //点击游客登录上报
    public static void reportClickGuest(Context context) {
        uploadEvent(context, "clickGuestButton", null);
    }

    //点击手机快速登录上报
    public static void reportClickPhoneLogin(Context context) {
        uploadEvent(context, "clickPhoneLoginButton", null);
    }

    //显示手机登录面板
    public static void reportShowPhoneLogin(Context context) {
        uploadEvent(context, "showPhoneLoginView", null);
    }

    //点击手机登录页面的区域
    public static void reportClickAreaOnPhoneLogin(Context context) {
        uploadEvent(context, "clickAreaButtonOnPhoneLoginView", null);
    }

    //点击手机登录页面的发送
    public static void reportClickSendOnPhoneLogin(Context context) {
        uploadEvent(context, "clickSendButtonOnPhoneLoginView", null);
    }

    //点击手机登录页面的确认
    public static void reportClickConfirmOnPhoneLogin(Context context) {
        uploadEvent(context, "clickConfirmButtonOnPhoneLoginView", null);
    }

    //点击游客取回上报
    public static void reportClickRetrieveGuest(Context context) {
        uploadEvent(context, "clickRetrieveGuestButton", null);
    }

    //点击修改密码上报
    public static void reportClickChangePassword(Context context) {
        uploadEvent(context, "clickChangePasswordButton", null);
    }

    //显示用户中心面板
    public static void reportShowUserCenter(Context context) {
        uploadEvent(context, "showUserCenterView", null);
    }

    //点击账号信息上报
    public static void reportClickAccountInfo(Context context) {
        uploadEvent(context, "clickAccountInfoButton", null);
    }

    //显示账号信息面板
    public static void reportShowAccountInfo(Context context) {
        uploadEvent(context, "showAccountInfoView", null);
    }

    //点击绑定账号上报
    public static void reportClickBindAccount(Context context) {
        uploadEvent(context, "clickBindAccountButton", null);
    }

    //显示绑定账号面板
    public static void reportShowBind(Context context) {
        uploadEvent(context, "showBindView", null);
    }

    //点击游客去绑定手机上报
    public static void reportClickPhoneBind(Context context) {
        uploadEvent(context, "clickPhoneBindButton", null);
    }

    //显示游客去绑定手机面板
    public static void reportShowPhoneBind(Context context) {
        uploadEvent(context, "showPhoneBindView", null);
    }

    //点击游客去绑定手机页面的区域
    public static void reportClickAreaOnPhoneBind(Context context) {
        uploadEvent(context, "clickAreaButtonOnPhoneBindView", null);
    }

    //点击游客去绑定手机页面的发送
    public static void reportClickSendOnPhoneBind(Context context) {
        uploadEvent(context, "clickSendButtonOnPhoneBindView", null);
    }

    //点击修改手机号上报
    public static void reportClickChangePhone(Context context) {
        uploadEvent(context, "clickChangePhoneButton", null);
    }

    public static void reportShowChangePhone(Context context) {
        uploadEvent(context, "showChangePhoneView", null);
    }

    public static void reportShowChangePassword(Context context) {
        uploadEvent(context, "showChangePasswordView", null);
    }

    //点击修改手机号页面的区域
    public static void reportClickAreaOnChangePhone(Context context) {
        uploadEvent(context, "clickAreaButtonOnChangePhoneView", null);
    }

    //点击修改手机号页面的发送
    public static void reportClickSendOnChangePhone(Context context) {
        uploadEvent(context, "clickSendButtonOnChangePhoneView", null);
    }

    //点击修改手机号页面的确认
    public static void reportClickConfirmOnChangePhone(Context context) {
        uploadEvent(context, "clickConfirmButtonOnChangePhoneView", null);
    }

    //点击修改密码页面的确认
    public static void reportClickConfirmOnChangePassword(Context context, String result) {
        // The result string is sent as given; HashMap accepts a null value, so a null result is
        // still put under the key.
        Map<String, String> props = new HashMap<>(2);
        props.put(EVENT_RESULT, result);
        uploadEvent(context, "clickConfirmButtonOnChangePasswordView", props);
    }

    public static void reportShowBindNewPhone(Context context) {
        uploadEvent(context, "showBindNewPhoneView", null);
    }

    public static void reportClickSendOnBindNewPhone(Context context) {
        uploadEvent(context, "clickSendButtonOnBindNewPhoneView", null);
    }

    public static void reportClickConfirmOnBindNewPhone(Context context) {
        uploadEvent(context, "clickConfirmButtonOnBindNewPhoneView", null);
    }

    public static void reportClickAreaOnBindNewPhone(Context context) {
        uploadEvent(context, "clickAreaButtonOnBindNewPhoneView", null);
    }

    //点击恢复游客账号上报
    public static void reportClickRecoveryGuest(Context context) {
        uploadEvent(context, "clickRecoveryGuestButton", null);
    }

    /**
     * Generic variant: the caller picks the event key, and the result always goes under
     * EVENT_RESULT.
     */
    public static void reportEventResult(Context context, String eventKey, String eventResult) {
        Map<String, String> props = new HashMap<>(2);
        props.put(EVENT_RESULT, eventResult);
        uploadEvent(context, eventKey, props);
    }

    //点击账号找回事件
    public static void reportClickRecoveryCode(Context context) {
        uploadEvent(context, "clickRecoveryCodeButton", null);
    }

    //显示账号找回
    public static void reportShowRecoveryCode(Context context) {
        uploadEvent(context, "showRecoveryCodeView", null);
    }

    //点击用户协议
    public static void reportClickUserAgreement(Context context) {
        uploadEvent(context, "clickUserAgreementButton", null);
    }

    //显示用户协议
    public static void reportShowUserAgreement(Context context) {
        uploadEvent(context, "showUserAgreementView", null);
    }

    //点击帮助
    public static void reportClickHelp(Context context) {
        uploadEvent(context, "clickHelpButton", null);
    }

    //显示帮助
    public static void reportShowHelp(Context context) {
        uploadEvent(context, "showHelpView", null);
    }

    //点击客服中心
    public static void reportClickCustomerService(Context context) {
        uploadEvent(context, "clickCustomerServiceButton", null);
    }

    public static void reportLogoutAccount(Context context) {
        uploadEvent(context, "logoutAccount", null);
    }

    public static void reportStartSdk(Context context) {
        uploadEvent(context, "startSDK", null);
    }

    /**
     * Builds the platform config and registers it with DfgaPlatform. Both the app id and the
     * one-app id come from Integer.parseInt of the game id, so a non-numeric game id throws
     * NumberFormatException before initAppInfo runs. The channel id is used as both the channel id
     * and the media id. The next init step does not run here; it waits for the listener below.
     */
    public static void initDfga(Context context, final InitStep step) {
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(4)
                .setAppId(Integer.parseInt(XmlConfig.getGameId(context)))
                .setChannelId(AccountKeyUtil.getChannelId(context))
                .setTaskVersion("5.9.5")
                .setAccessType(AccessType.OVERSEA)
                .setDebugMode(LogUtils.isDebugMode())
                .setMediaId(AccountKeyUtil.getChannelId(context))
                .setPlatform(AccountKeyUtil.getPlatform(context))
                .setOneAppId(Integer.parseInt(XmlConfig.getGameId(context)))
                .setAdId(AppInfoPrefs.getAdvertisingId(context))
                .setClientLogDomain(ServerUrls.clientLogUrl)
                .setLogxDomain(ServerUrls.logUrls)
                .setMiitSDKListener(new MiitSDKListener() {
                    @Override
                    public void onMiitSDKFinishValidation(String s) {
                        // The validation string s is ignored; the callback only resumes the
                        // caller's init sequence, so if DfgaPlatform never calls it, step never
                        // executes.
                        step.execute();
                    }
                })
                .setAfId(AppInfoPrefs.getAppsflyerId(context));

        DfgaPlatform.getInstance().initAppInfo(context, builder.build());
    }

    public static void reportStartGame(Context context) {
        uploadEvent(context, "startGame", null);
    }

    public static void reportClickGuestLoginText(Context context) {
        uploadEvent(context, "clickGuestLoginText", null);
    }

    public static void reportClickConfirmOnCreateGuest(Context context) {
        uploadEvent(context, "clickCreateOnCreateGuestView", null);
    }

    public static void reportClickCancelOnCreateGuest(Context context) {
        uploadEvent(context, "clickCancelOnCreateGuestView", null);
    }

    public static void reportClickCreateGuest(Context context) {
        uploadEvent(context, "clickCreateGuestButton", null);
    }

    /**
     * The failing page address is sent under "url"; reportClickPpTipsRefresh uses the same key for
     * the refresh click.
     */
    public static void reportPpTipsError(Context context, String url) {
        Map<String, String> props = new HashMap<>(2);
        props.put("url", url);
        uploadEvent(context, "openPPTipsPageError", props);
    }

    public static void reportClickPpTipsRefresh(Context context, String url) {
        Map<String, String> props = new HashMap<>(2);
        props.put("url", url);
        uploadEvent(context, "clickPPTipsRefreshButton", props);
    }

    public static void reportGetObb(Context context) {
        uploadEvent(context, "getObb", null);
    }

    public static void reportObbMatch(Context context) {
        uploadEvent(context, "obbMatch", null);
    }

    public static void reportObbUnmatch(Context context, String obbId) {
        Map<String, String> props = new HashMap<>(2);
        // The OBB id goes under "result", the same key that reportEventResult uses for outcomes.
        props.put("result", obbId);
        uploadEvent(context, "obbUnmatch", props);
    }

    /**
     * The caller's map gets versionCode added to it (see uploadEvent).
     */
    public static void reportEvent(Context context, String event, Map<String, String> param) {
        // A null param is allowed; uploadEvent then creates a map holding only versionCode.
        uploadEvent(context, event, param);
    }

    public static void reportNewLogin(Context context, String uid) {
        Map<String, String> props = new HashMap<>(2);
        // The only event whose uid key follows EXTRA_UID.
        props.put(EXTRA_UID, uid);
        uploadEvent(context, "New_Login", props);
    }
}
