/*
 * Creates a guest account through SdkApi.createGuest on the background thread. When the response
 * lists at least one player, it logs in the first player with a PlayerLoginTask. The response bean
 * goes into SdkSessionState before any check, and the session login type is set to "ge" so
 * PlayerLoginTask toasts and reports under that type. After the player login succeeds, a dialog
 * that cannot be dismissed waits for confirmation; only then is the recover code saved,
 * LoginHelper told of the login and the hosting Activity finished. Failures and network errors are
 * reported to EventReporter under "ge".
 */
package com.tortatix.easdk_lib.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerLoginResultBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.PlayerPrefs;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.login.LoginHelper;
import com.tortatix.easdk_lib.event.AccountKeyUtil;
import com.tortatix.easdk_lib.event.EventReporter;

/**
 * 功能描述： 游客登录任务封装
 */
public class GuestLoginTask extends DialogResultAsyncTask<CommonLoginBean> {

    /**
     * Used for toasts, resource strings and the dialog, and cast to Activity on the confirm path,
     * so it has to be an Activity there.
     */
    private Context context;

    public GuestLoginTask(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Acts only when the first player has is_newuser "1". The recover code is stored in
     * AppInfoPrefs and toasted after the localized label and ": ". It is then saved again in
     * PlayerPrefs under that player's id, followed by a toast confirming the save. Returning
     * players leave both stores untouched.
     */
    private void saveRecoverCode(CommonLoginBean loginBean){
        if(loginBean.getPlayer_list() != null && !loginBean.getPlayer_list().isEmpty() && "1".equals(loginBean.getPlayer_list().get(0).getIs_newuser()) ){
            AppInfoPrefs.setRecoverCode(context, loginBean.getPlayer_list().get(0).getRecover_code());
            ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context,"ea_recover_code_num_text")+
                    ": "+loginBean.getPlayer_list().get(0).getRecover_code());
            PlayerPrefs.saveRecoverCode(context, loginBean.getPlayer_list().get(0).getPlayer_id(), loginBean.getPlayer_list().get(0).getRecover_code());
            ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_base_code_saved"));
        }
    }
    
    protected StandardBaseResult<CommonLoginBean> requestGuestLogin(Object... params) {
        // No parameters are read; the request depends only on the context.
        return SdkApi.createGuest(context);
    }

    @Override
    protected void onSuccess(StandardBaseResult<CommonLoginBean> result) {
        super.onSuccess(result);
        LogUtils.log("GuestLoginAsyncTask---onSuccess : " + result);
        final CommonLoginBean loginBean = result.getResult();
        // Stored before the null and size checks, so a null or empty result still replaces the
        // session login bean.
        SdkSessionState.getInstance().setLoginBean(loginBean);

        if (loginBean != null && loginBean.getPlayer_list().size() > 0) {
            // Set before PlayerLoginTask runs, because that task chooses its success toast and
            // reported login type from this session value.
            SdkSessionState.getInstance().setLoginType("ge");
            new PlayerLoginTask(context, new PlayerLoginTask.PlayerLoginCallback(){

                @Override
                public void onSuccess(PlayerLoginResultBean bean) {
                    // Shown from the player-login success callback. setCancelable(false) makes the
                    // OK button the only way out, so the login completes only on that click.
                    new AlertDialog.Builder(context)
                            .setTitle(ResourceLookup.getString(context, "ea_lib_alert_title"))
                            .setMessage(ResourceLookup.getString(context, "ea_lib_guest_login_hint_text"))
                            .setPositiveButton(ResourceLookup.getString(context, "ea_lib_alert_ok_text"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The recover code is handled first. Next, LoginHelper gets
                                    // the player id and server auth code. Last, the Activity
                                    // closes.
                                    saveRecoverCode(loginBean);
                                    LoginHelper.onLoginSuccess(bean.getPlayer_id(), bean.getServer_authcode());
                                    ((Activity) context).finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }

                @Override
                public void onFailure(int code, String message) {

                }
            }, loginBean.getLogin_id(), loginBean.getLogin_type(), loginBean.getPlayer_list().get(0)).execute();
            
            // Runs right after the player login is started, without waiting for its result, so a
            // new account is tracked and reported even if that login later fails.
            if ("1".equals(loginBean.getPlayer_list().get(0).getIs_newuser())) {
                // The tracker may be absent; registration then goes only to EventReporter.
                if(AdManager.getInstance().getTracker() != null)
                    AdManager.getInstance().getTracker().trackRegistration(loginBean.getPlayer_list().get(0).getPlayer_id(), AccountKeyUtil.loginKey("ge"));
                EventReporter.reportNewLogin(context, loginBean.getPlayer_list().get(0).getPlayer_id());
            }
        }
    }

    @Override
    protected void onFailure(StandardBaseResult<CommonLoginBean> result) {
        super.onFailure(result);
        LogUtils.log("GuestLoginAsyncTask---onFail : " + result);
        // The reason is "code:message"; for example code 1001 with message "busy" gives
        // "1001:busy".
        EventReporter.reportLoginFail(context,"ge",result.getCode()+ ":" + result.getMessage());
    }

    @Override
    protected void onError(StandardBaseResult<CommonLoginBean> result) {
        super.onError(result);
        LogUtils.log("GuestLoginAsyncTask---onError : " );
        // Unlike onFailure, a network-error toast is shown before the same "ge" failure report.
        ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context,"ea_lib_login_net_error_text"));
        EventReporter.reportLoginFail(context,"ge",result.getCode()+ ":" + result.getMessage());
    }

    @Override
    protected StandardBaseResult<CommonLoginBean> doInBackground(Object... params) {
        return requestGuestLogin(params);
    }
}
