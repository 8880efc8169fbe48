/*
 * Declares the contract a game uses to drive the SDK: initialization, login and logout, payment
 * and product queries, forwarding of Activity lifecycle events, account and web entry points,
 * social sharing, analytics tracking and device identifiers. Operations that report a result take
 * nested IEASdkAPICallback types at the end of their parameter list. Status and identifier queries
 * such as getLoginStatus, getNDID and getUserInfo return their values directly.
 */
package com.tortatix.easdk_lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_lib.PayKind;
import com.tortatix.easdk_lib.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface EASdkApi {

    void initEASdk(Context activity, IEASdkAPICallback.ISdkInitCallback initCallback);

    /**
     * Logout notifications are registered here together with login, because sdkLogout itself takes
     * no callback.
     */
    void sdkLogin(Context activity, IEASdkAPICallback.ISdkLoginCallback loginCallback, IEASdkAPICallback.ISdkLogoutCallback logoutCallback);

    void sdkLogout(Context activity);

    /**
     * Unlike the two Activity overloads below, this one accepts any Context and names a
     * PayKind.Third_Intl channel. It also carries the price twice, as the String money and the
     * double amount.
     */
    void sdkPay(Context activity, PayKind.Third_Intl channel, String productId, String money, double amount, String cpOrderId, String serverId, String roleId, String callbackInfo, IEASdkAPICallback.ISdkPayCallback iSdkPayCallback);

    /**
     * Carries no price at all, so only productId identifies what is bought.
     */
    void sdkPay(Activity activity, String productId, String cpOrderId, String serverId, String roleId, String callbackInfo, IEASdkAPICallback.ISdkPayCallback iSdkPayCallback);

    /**
     * Same as the previous overload, plus a double amount.
     */
    void sdkPay(Activity activity, String productId, double amount, String cpOrderId, String serverId, String roleId, String callbackInfo, IEASdkAPICallback.ISdkPayCallback iSdkPayCallback);

    void getPurchaseProducts(Context activity, String productId, IEASdkAPICallback.ISdkGetPurchaseProductCallback iSdkGetPurchaseProductCallback);

    /**
     * List form of the single-id query above; both report through ISdkGetPurchaseProductCallback.
     */
    void getPurchaseProducts(Context activity, ArrayList<String> productIdList, IEASdkAPICallback.ISdkGetPurchaseProductCallback iSdkGetPurchaseProductCallback);

    /**
     * Requires an Activity and a checkSum string; the outcome arrives only through
     * ISdkGetExternalFilesCallback.
     */
    void getExternalFilesStatus(Activity activity, String checkSum, IEASdkAPICallback.ISdkGetExternalFilesCallback iSdkGetExternalFilesCallback);

    //设置是否开启沉浸式
    void setFullScreenMode(boolean fullScreenMode);

    //设置沉浸式导航栏显示与否
    void setNavigationBarVisibility(boolean isVisible);

    //设置是否显示圆点
    void setCheckTheme(boolean isShowCheckDot);


    /**
     * onCreate, onNewIntent and onActivityResult pass along the Intent the host received, while
     * the other lifecycle hooks pass only the context.
     */
    void onCreate(Context activity, Intent intent);

    void onRestart(Context activity);

    void onNewIntent(Context activity, Intent intent);

    void onActivityResult(Context activity, int requestCode, int resultCode, Intent data);

    void onPause(Context activity);

    void onDestroy(Context activity);

    /**
     * Takes the request code, permission array and grant-result array in the same shape as the
     * platform's permission-result callback.
     */
    void onRequestPermissionResult(Context activity, final int requestCode, String[] permissions, int[] grantResults);

    /**
     * Answers synchronously, unlike login, which reports through callbacks.
     */
    boolean getLoginStatus();

    //PersonHome入口
    void startPersonHome(Context activity, boolean needAccountManageButton);

    //客服入口
    void startCustomService(Context activity);

    //切换账号入口
    void switchAccount(Context activity);

    //绑定账号入口
    void startBindAccount(Context activity, IEASdkAPICallback.ISdkBindCallback iSdkBindCallback);

    //主动上报游戏信息
    void submitGameInfo(Context activity, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel);

    //平台关注事件入口
    void recordFirebaseEvent(String eventName, HashMap<String, Object> params);

    /**
     * The Facebook and AppsFlyer counterparts use the same Object-valued HashMap parameter shape
     * as recordFirebaseEvent.
     */
    void recordFacebookEvent(String eventName, HashMap<String, Object> params);

    void recordAppsflyerEvent(String eventName, HashMap<String, Object> params);


    //打开链接
    void openUrlByGame(Activity activity, String url, boolean barStyle);

    /**
     * Overload that adds an ActivityConfig; the three-argument form carries no config.
     */
    void openUrlByGame(Activity activity, String url, boolean barStyle, ActivityConfig config);


    //facebook图文分享
    void shareFbLink(Context activity, String url, IEASdkAPICallback.ISdkFbShareCallback iSdkFbShareCallback);

    /**
     * Shares a Bitmap instead of a URL and reports through the same ISdkFbShareCallback.
     */
    void shareFbImage(Context activity, Bitmap img, IEASdkAPICallback.ISdkFbShareCallback iSdkFbShareCallback);

    //Instagram 分享
    void shareInsSnapshot(Context activity, Bitmap bmp);

    /**
     * Neither Instagram method takes a callback, so callers get no share result.
     */
    void shareInsDynamic(Context activity, Bitmap bmp);

    //line分享：图文
    void shareLineImage(Context activity, Bitmap bmp);

    /**
     * Sends plain text, where shareLineImage sends a Bitmap; neither reports a result.
     */
    void shareLineMessage(Context activity, String str);

    //开启日志输出
    void showLogEnable();

    /**
     * The identifier getters return values directly, and getMediaId is the only one typed int.
     */
    int getMediaId(Context context);

    String getNDID(Context context);

    String getSdkVersion();

    // Tortatix Game Track Events
    void tortatixTrackEvent(Context context, String eventName, Map<String, String> params);

    /**
     * The server-list, asset-update and resource-request events share the status, url, code,
     * message signature.
     */
    void tortatixGameGetServerListEvent(Context context, String status, String url, String code, String message);

    void tortatixGameUpdateAssetEvent(Context context, String status, String url, String code, String message);

    void tortatixGameResReqEvent(Context context, String status, String url, String code, String message);

    /**
     * Takes only a status, with no url, code or message.
     */
    void tortatixGameResDecEvent(Context context, String status);

    /**
     * Role create and role login both take the full role profile, including role level and VIP
     * level.
     */
    void trackEventRoleCreate(Context context, String gameId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel);

    void trackEventRoleLogin(Context context, String gameId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel);

    /**
     * Adds the attempted operation and its error message to the role-login fields.
     */
    void trackEventRoleLoginError(Context context, String gameId, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String operate, String errorMessage);

    /**
     * Logout and update carry only identity fields up to roleName, without any levels.
     */
    void trackEventRoleLogout(Context context, String gameId, String serverId, String serverName, String roleId, String roleName);

    void trackEventRoleUpdate(Context context, String gameId, String serverId, String serverName, String roleId, String roleName);

    /**
     * Unlike tortatixTrackEvent, params here map to Object values rather than Strings.
     */
    void trackEventAD(String eventName, HashMap<String, Object> params);

    //获取UDID
    String getUDID(Context context);

    //获取用户信息
    UserInfoBean getUserInfo();
}
