/*
 * Opens a web page in the ActivitySDK web view and answers the JavaScript calls that page makes
 * back to the client. Each openUrl releases the SDK and then hands off to showWebView. showWebView
 * initialises the SDK with either the caller's config or one from buildConfig, may add a barStyle
 * query parameter, and then shows the page. The config from buildConfig routes page actions to
 * handleJsAction, which calls the callback exactly once per action: with user info from
 * SdkSessionState for "getUserMes", otherwise with an error result.
 */
package com.tortatix.easdk_lib.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.easdk_base.application.AppContextHolder;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.Header;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.bean.RoleInfoBean;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.JsonUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.activity.bean.JsResultBean;
import com.tortatix.easdk_lib.activity.bean.JsUserInfo;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityLauncherImpl implements ActivityLauncher {

    /**
     * Builds the default config: the header JSON, sign info made from the game id and the stored
     * MD5 key, and a JS listener bound to this instance. A config passed in by the caller reaches
     * handleJsAction only if the caller sets such a listener itself.
     */
    private ActivityConfig buildConfig(Context context) {
        return new ActivityConfig.Builder()
                .addHeadInfo("headerdata", Header.getHeaderJson(context))
                .addSignInfo(XmlConfig.getGameId(context), AppInfoPrefs.getMd5Key(context))
                .setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
                    @Override
                    public void onJsAction(String data, ResultCallBack callBack) {
                        handleJsAction(data, callBack);
                    }
                })
                .build();
    }

    /**
     * 构建用户信息的 Json
     *
     * @return result json
     */
    private String buildUserInfoJson() {
        // Each session part that is still null (player, login, role) leaves its fields unset, so
        // before login only appId is filled. The result is wrapped with code 0 and an empty
        // message.
        JsUserInfo userInfo = new JsUserInfo();
        userInfo.setAppId(XmlConfig.getGameId(AppContextHolder.getContext()));
        SdkSessionState sdkSessionState = SdkSessionState.getInstance();
        PlayerBean playerBean = sdkSessionState.getPlayerBean();
        if (playerBean != null) {
            userInfo.setUid(playerBean.getPlayer_id());
        }

        CommonLoginBean loginBean = sdkSessionState.getLoginBean();
        if (loginBean != null) {
            userInfo.setLoginType(loginBean.getLogin_type());
        }

        RoleInfoBean roleInfo = sdkSessionState.getRoleInfo();
        if (roleInfo != null) {
            userInfo.setRoleId(roleInfo.getGame_role_id());
            userInfo.setServerId(roleInfo.getGame_server_id());
            userInfo.setVip(roleInfo.getVip());
            userInfo.setLevel(roleInfo.getLevel());
        }
        String resultJson = JsonUtils.toJson(new JsResultBean(0, "", userInfo));
        LogUtils.info("-ActivityImpl- result json = " + resultJson);
        return resultJson;
    }

    /**
     * 构建错误结果的 Json
     *
     * @param msg 错误信息
     * @return result json
     */
    private String buildErrorJson(String msg) {
        // Error results use code -1, carry the message and have no data object.
        String resultJson = JsonUtils.toJson(new JsResultBean(-1, msg, null));
        LogUtils.info("-ActivityImpl- result json = " + resultJson);
        return resultJson;
    }

    private void handleJsAction(String data, ResultCallBack callBack) {
        LogUtils.info("-ActivityImpl-" + "data = " + data);
        // TextUtils.isEmpty treats both null and "" as empty, so both get the "action is empty"
        // error.
        if (!TextUtils.isEmpty(data)) {
            // 需要处理的 Action
            JSONObject dataJson = null;
            // A body that is not a JSON object is answered with an error, and the return stops the
            // code below from reading a null dataJson.
            try {
                dataJson = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResult(buildErrorJson("data to jsonObject error"));
                return;
            }
            // optString gives "" when "funcname" is missing, so such data falls into the error
            // branch and is not dispatched.
            String func = dataJson.optString("funcname");
            String callBackJson = null;
            if ("getUserMes".equals(func)) {
                callBackJson = buildUserInfoJson();
            } else {
                LogUtils.warn("-ActivityImpl- not handle action = " + data);
                // 不能处理的 Action 回调错误信息
                callBackJson = buildErrorJson("client not handle action");
            }
            callBack.onResult(callBackJson);
        } else {
            // 空的 Action 不处理
            callBack.onResult(buildErrorJson("action is empty"));
        }
    }

    private void showWebView(Activity activity, String url, boolean barState, ActivityConfig config) {
        // The SDK must be initialised with the config before the page is shown, so the listener
        // and headers are in place for its first request.
        ActivitySDK.getInstance().init(config);
        // This is a plain substring check, so "barStyle" anywhere in the URL skips the append. For
        // a URL with query x=1 and barState true, the result is x=1&barStyle=<Base64 of the JSON
        // literal>.
        if (!url.contains("barStyle") && barState) {
            // 只有 URL 不包含 barStyle && 要显示 工具栏 时，才给 URL 后面添加此参数
            HttpUrl httpUrl = HttpUrl.parse(url);
            // HttpUrl.parse returns null for anything that is not an http or https URL, and such
            // URLs are shown unchanged.
            if (httpUrl != null) {
                url = httpUrl.newBuilder().addQueryParameter("barStyle", Base64.encodeToString("{\"barState\":\"1\"}".getBytes(), Base64.NO_WRAP))
                        .build().toString();
            }
        }
        ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
    }

    @Override
    public void openUrl(Activity activity, String url, boolean barStyle) {
        // Releasing first lets every open start from a fresh init with the new config.
        ActivitySDK.getInstance().release();
        showWebView(activity, url, barStyle, buildConfig(activity));
    }

    @Override
    public void openUrl(Activity activity, String url, boolean barStyle, ActivityConfig config) {
        ActivitySDK.getInstance().release();
        showWebView(activity, url, barStyle, config);
    }
}
