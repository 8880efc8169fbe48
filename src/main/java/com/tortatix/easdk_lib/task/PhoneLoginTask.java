/*
 * Sends a phone login with account, password, verification code and country code. The returned
 * login is then either bound to the session's current account or made the session login. In bind
 * mode the session bean is kept and a UserBindTask links the new login to it: a forced bind
 * targets the session account's first player, while a plain bind targets the session login id and
 * passes the result to onUserBound. In login mode the session type becomes "au" and the bean
 * replaces the session login; a single player is logged in at once, and several are left to
 * onMultiplePlayers.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.event.AccountKeyUtil;
import com.tortatix.easdk_lib.event.EventReporter;

/**
 * 功能描述： 手机号登录任务
 */
public class PhoneLoginTask extends DialogResultAsyncTask<CommonLoginBean> {

    private Context context;
    /**
     * May be null; every call through it is guarded.
     */
    private PhoneLoginCallback callback;
    private String account;
    private String password;
    private String verifyCode;
    private String countryCode;

    private boolean isBind;      // 是否绑定，手机号登录既可登录也可绑定
    private boolean forceBind;      // 是否强制绑定，isBind为true时生效

    public PhoneLoginTask(Context context, PhoneLoginCallback callback, String account, String password, String verifyCode, String countryCode,
                          boolean isBind, boolean forceBind) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
        this.countryCode = countryCode;
        this.isBind = isBind;
        this.forceBind = forceBind;
    }

    protected StandardBaseResult<CommonLoginBean> requestPhoneLogin(Object... params) {
        // Sends the stored fields; the params passed to execute are not read.
        return SdkApi.loginByPhone(context, account, password, verifyCode, countryCode);
    }

    @Override
    protected void onSuccess(StandardBaseResult<CommonLoginBean> result) {
        super.onSuccess(result);
        LogUtils.log("PhoneLoginAsyncTask---onSuccess: " + result);
        final CommonLoginBean loginBean = result.getResult();

        if (isBind) {
            LogUtils.log("PhoneLoginAsyncTask---isBind");
            if (forceBind) {
                // Only the forced branch sets the login type; a plain bind leaves the previous one.
                SdkSessionState.getInstance().setLoginType("au");
                // The session bean is the account being bound to; the response bean is the phone
                // login being added.
                CommonLoginBean commonLoginBean = SdkSessionState.getInstance().getLoginBean();
                // The response needs both a login id and a login type, and the session account
                // needs at least one player; otherwise no bind request is sent and nothing is
                // reported.
                if (loginBean != null && loginBean.getLogin_id() != null && loginBean.getLogin_type() != null) {
                    if (commonLoginBean != null && commonLoginBean.getPlayer_list().size() > 0) {
                        // Forced binds pass no callback, so the caller gets no onUserBound. The
                        // target is the session's first player id with the session login type.
                        // Username and avatar come from the phone login, with two empty strings
                        // between them.
                        new UserBindTask(context, null,commonLoginBean.getPlayer_list().get(0).getPlayer_id(), commonLoginBean.getLogin_type(),
                                loginBean.getLogin_id(), loginBean.getLogin_type(), loginBean.getUsername(), "", "",
                                loginBean.getAvatar(), forceBind).execute();
                    }
                }
            } else {
                CommonLoginBean commonLoginBean = SdkSessionState.getInstance().getLoginBean();
                if (commonLoginBean != null && loginBean != null) {
                    // A plain bind targets the session login id rather than a player id, and
                    // forwards the bound account to the caller's onUserBound.
                    new UserBindTask(context, new UserBindTask.BindCallback() {
                        @Override
                        public void onSuccess(CommonLoginBean commonLoginBean) {
                            if (callback != null) {
                                callback.onUserBound(commonLoginBean);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    }, commonLoginBean.getLogin_id(), commonLoginBean.getLogin_type(),
                            loginBean.getLogin_id(), loginBean.getLogin_type(), loginBean.getUsername(), "", "",
                            loginBean.getAvatar(), forceBind).execute();
                }
            }

            // Checked in both bind modes. A response with exactly one player whose is_newuser is
            // "1" is tracked and reported as a new "au" registration, without waiting for the bind
            // request to finish.
            if (loginBean != null && loginBean.getPlayer_list() != null && loginBean.getPlayer_list().size() == 1 &&
                    "1".equals(loginBean.getPlayer_list().get(0).getIs_newuser())) {
                //上报绑定新账号事件
                if (AdManager.getInstance().getTracker() != null)
                    AdManager.getInstance().getTracker().trackRegistration(loginBean.getPlayer_list().get(0).getPlayer_id(),
                            AccountKeyUtil.loginKey("au"));
                EventReporter.reportNewLogin(context, loginBean.getPlayer_list().get(0).getPlayer_id());
            }
        } else {
            // Set before the bean is stored and before PlayerLoginTask runs, so that task's toast
            // and report use "au".
            SdkSessionState.getInstance().setLoginType("au");
            SdkSessionState.getInstance().setLoginBean(loginBean);

            if (loginBean != null && loginBean.getPlayer_list() != null && loginBean.getPlayer_list().size() > 0) {
                // Called as soon as any player exists, before the single-player or multiple-player
                // branch.
                if (callback != null)
                    callback.onLoginSuccess();

                // Two or more players leave the choice to the caller; no player login starts and
                // no registration is tracked here.
                if (loginBean.getPlayer_list().size() > 1) {
                    if (callback != null)
                        callback.onMultiplePlayers();

                } else {
                    //自动登录玩家
                    new PlayerLoginTask(context, PlayerLoginTask.createDefaultCallback(context), loginBean.getLogin_id(), loginBean.getLogin_type(),
                            loginBean.getPlayer_list().get(0)).execute();
                    // Registration is tracked right after the player login starts, not after it
                    // succeeds.
                    if ("1".equals(loginBean.getPlayer_list().get(0).getIs_newuser())) {
                        if (AdManager.getInstance().getTracker() != null)
                            AdManager.getInstance().getTracker().trackRegistration(loginBean.getPlayer_list().get(0).getPlayer_id(),
                                    AccountKeyUtil.loginKey("au"));
                        EventReporter.reportNewLogin(context, loginBean.getPlayer_list().get(0).getPlayer_id());
                    }
                }
            }
        }
    }

    @Override
    protected void onFailure(StandardBaseResult<CommonLoginBean> result) {
        super.onFailure(result);
        LogUtils.log("PhoneLoginAsyncTask---onFail: " + result);
        if (isBind) {
            // A failed bind is reported as a result event under the account key for "au", while a
            // failed login uses the login-failure event under "phone". onError keeps the same
            // split.
            EventReporter.reportEventResult(context, AccountKeyUtil.getAccountKey("au"), "failed");
        } else {
            EventReporter.reportLoginFail(context, "phone", result.getCode() + ":" + result.getMessage());
        }
    }


    @Override
    protected void onError(StandardBaseResult<CommonLoginBean> result) {
        super.onError(result);
        LogUtils.log("PhoneLoginAsyncTask---onError: ");
        // The network-error toast is shown in both bind and login mode, before the report.
        ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_login_net_error_text"));
        if (isBind) {
            EventReporter.reportEventResult(context, AccountKeyUtil.getAccountKey("au"), "failed");
        } else {
            EventReporter.reportLoginFail(context, "phone", result.getCode() + ":" + result.getMessage());
        }
    }

    @Override
    protected StandardBaseResult<CommonLoginBean> doInBackground(Object... params) {
        return requestPhoneLogin(params);
    }

    /**
     * In login mode, onLoginSuccess comes before onMultiplePlayers. onUserBound fires only after a
     * plain, non-forced bind succeeds.
     */
    public interface PhoneLoginCallback {
        void onMultiplePlayers();
        void onUserBound(CommonLoginBean commonLoginBean);
        void onLoginSuccess();
    }
    
}
