/*
 * Logs one chosen player in under an existing login id and type through SdkApi.playerLogin, then
 * records the player in SdkSessionState and notifies a PlayerLoginCallback. The session login
 * type, read from SdkSessionState, picks the success toast and the type reported on success or
 * failure. A success with a body shows the toast, tracks and reports the login, stores the player,
 * and only then calls back. Failures and network errors report and then call onFailure.
 * LoginFinishCallback is the default callback: it completes the login and closes the hosting
 * Activity.
 */
package com.tortatix.easdk_lib.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.bean.PlayerLoginResultBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.login.LoginHelper;
import com.tortatix.easdk_lib.event.AccountKeyUtil;
import com.tortatix.easdk_lib.event.EventReporter;

/**
 * 功能描述： 玩家登录任务
 */
public class PlayerLoginTask extends DialogResultAsyncTask<PlayerLoginResultBean> {

    private Context context;
    /**
     * May be null; notifySuccess and notifyFailure skip it then.
     */
    private PlayerLoginCallback callback;
    private String loginId;
    private String loginType;
    /**
     * Its player id is read in the background request and again on success, when the whole bean
     * becomes the session player.
     */
    private PlayerBean playerBean;

    public PlayerLoginTask(Context context, PlayerLoginCallback callback, String loginId, String loginType, PlayerBean playerBean) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.loginId = loginId;
        this.loginType = loginType;
        this.playerBean = playerBean;
    }

    /**
     * Returns a new LoginFinishCallback bound to the given context, which has to be an Activity
     * for its success path.
     */
    public static PlayerLoginCallback createDefaultCallback(Context context) {
        return new LoginFinishCallback(context);
    }
    
    private void notifyFailure(int code, String msg) {
        if(callback != null){
            callback.onFailure(code, msg);
        }
    }

    private void notifySuccess(PlayerLoginResultBean loginInfo) {
        if(callback != null){
            callback.onSuccess(loginInfo);
        }
    }

    /**
     * The session's login type chooses both the toast and the reported type. Empty or unknown
     * values fall back to the generic toast with "ge"; "au" is reported as "phone". The player id is
     * appended after a space.
     */
    private void showLoginInfo(PlayerLoginResultBean loginInfo) {
        String sdkLoginType = "ge";
        String toast;
        if (TextUtils.isEmpty(SdkSessionState.getInstance().getLoginType())) {
            toast = ResourceLookup.getString(context, "ea_lib_player_has_loggedin");
        } else {
            switch (SdkSessionState.getInstance().getLoginType()) {
                case "ge":
                    toast = ResourceLookup.getString(context, "ea_lib_login_type_change_guest_text");
                    break;
                case "au":
                    toast = ResourceLookup.getString(context, "ea_lib_login_type_change_phone_text");
                    sdkLoginType = "phone";
                    break;
                case "fb":
                    toast = ResourceLookup.getString(context, "ea_lib_login_type_change_facebook_text");
                    sdkLoginType = "fb";
                    break;
                case "google":
                    toast = ResourceLookup.getString(context, "ea_lib_login_type_change_google_text");
                    sdkLoginType = "google";
                    break;
                default:
                    toast = ResourceLookup.getString(context, "ea_lib_player_has_loggedin");
                    break;
            }
        }
        // For example, type "au" with player id 42 shows the phone text followed by " 42" and
        // reports "phone".
        toast += " " + loginInfo.getPlayer_id();
        ToastManager.getInstance(context).makeCommonToast(toast);
        
        EventReporter.reportLoginSuccess(context, sdkLoginType, loginInfo.getPlayer_id());
    }
    
    /**
     * The login type goes through AccountKeyUtil.loginKey, which reports "au" as "phone" as
     * showLoginInfo does; unlike there, unknown values pass unchanged, and only an empty value
     * becomes "ge".
     */
    private void reportFailure(String reason){
        String loginType = "";
        if(!TextUtils.isEmpty(SdkSessionState.getInstance().getLoginType())){
            loginType = SdkSessionState.getInstance().getLoginType();
        }else{
            loginType = "ge";
        }
        EventReporter.reportLoginFail(context, AccountKeyUtil.loginKey(loginType), reason);
    }

    protected StandardBaseResult<PlayerLoginResultBean> requestPlayerLogin(Object... params) {
        // Reads loginId, loginType and the captured player's id; the execute params are ignored.
        return SdkApi.playerLogin(context, loginId, loginType, playerBean.getPlayer_id());
    }

    @Override
    protected void onSuccess(StandardBaseResult<PlayerLoginResultBean> result) {
        super.onSuccess(result);
        LogUtils.log("PlayerLoginAsyncTask---onSuccess : " + result);

        // A success response without a body does nothing: no toast, no report, no session update
        // and no callback.
        if (result.getResult() != null) {
            showLoginInfo(result.getResult());
            if(AdManager.getInstance().getTracker() != null)
                AdManager.getInstance().getTracker().trackLogin(playerBean.getPlayer_id());
            EventReporter.reportPlayerLogin(context, playerBean.getPlayer_id());
            // Stored before notifySuccess, so code run from the callback finds the logged-in
            // player in the session.
            SdkSessionState.getInstance().setPlayerBean(playerBean);
            notifySuccess(result.getResult());
        }
    }

    @Override
    protected void onFailure(StandardBaseResult<PlayerLoginResultBean> result) {
        super.onFailure(result);
        LogUtils.log("PlayerLoginAsyncTask---onFail : " + result);
        // The reason has the form "code:message", as in the other login tasks.
        reportFailure(result.getCode() + ":" + result.getMessage());
        notifyFailure(result.getCode(), result.getMessage());
    }

    @Override
    protected void onError(StandardBaseResult<PlayerLoginResultBean> result) {
        super.onError(result);
        LogUtils.log("PlayerLoginAsyncTask---onError : " );
        // Same as onFailure, with a network-error toast shown first.
        ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context,"ea_lib_login_net_error_text"));
        reportFailure(result.getCode() + ":" + result.getMessage());
        notifyFailure(result.getCode(), result.getMessage());
    }

    @Override
    protected StandardBaseResult<PlayerLoginResultBean> doInBackground(Object... params) {
        return requestPlayerLogin(params);
    }

    /**
     * 功能描述：玩家登录过程回调
     */
    public interface PlayerLoginCallback {
        void onFailure(int code, String msg);
        void onSuccess(PlayerLoginResultBean result);
    }
    
    /**
     * Default finishing step: on success it hands the player id and server auth code to
     * LoginHelper, then finishes the context cast to Activity. Failures are ignored, so the screen
     * stays open.
     */
    public static class LoginFinishCallback implements PlayerLoginCallback{
        private Context context;
        public LoginFinishCallback(Context context){
            this.context = context;
        }
        
        @Override
        public void onFailure(int code, String msg) {
            // do nothing
        }

        @Override
        public void onSuccess(PlayerLoginResultBean result) {
            LoginHelper.onLoginSuccess(result.getPlayer_id(), result.getServer_authcode());
            ((Activity) context).finish();
        }
    }
}
