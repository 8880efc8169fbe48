/*
 * Logs a player in with a third-party account and routes the result by how many game roles the
 * account has. requestThirdLogin sends the third-party id, type, token and profile fields.
 * onSuccess stores the login bean in SdkSessionState and, when the player list is not empty,
 * records the login type. It then either asks the callback to let the user choose a role or starts
 * a PlayerLoginTask for the only role. New users are reported as registrations to the ad tracker,
 * when one exists, and to EventReporter; failures and network errors are reported as login
 * failures keyed by the third-party type.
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
 * 方法：第三方登录
 * 结果：成功并且有多个游戏角色-选择游戏角色，成功并且1个游戏角色-直接登录
 * 失败-合适的异常描述
 * 备注： 用于玩家使用第三方帐号登录
 */
public class ThirdLoginTask extends DialogResultAsyncTask {

    private Context context;

    private String thirdId;

    private String thirdType;

    private String thirdBirthday;

    private String thirdToken;

    private String thirdSex;

    private String thirdEmail;

    private String thirdAvatar;

    private String thirdUsername;

    private ChooseRoleCallback callback;

    public interface ChooseRoleCallback {
        /**
         * 选择游戏角色
         */
        void onChooseRole();
    }

    public ThirdLoginTask(Context context, ChooseRoleCallback callback, String thirdId, String thirdType,
                          String thirdBirthday, String thirdToken, String thirdSex, String thirdEmail, String thirdAvatar, String thirdUsername) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.thirdId = thirdId;
        this.thirdType = thirdType;
        this.thirdBirthday = thirdBirthday;
        this.thirdToken = thirdToken;
        this.thirdSex = thirdSex;
        this.thirdEmail = thirdEmail;
        this.thirdAvatar = thirdAvatar;
        this.thirdUsername = thirdUsername;
    }


    protected StandardBaseResult<CommonLoginBean> requestThirdLogin(Object... values /*not-used*/) {
        return SdkApi.loginByThirdParty(context, thirdId, thirdType, thirdBirthday, thirdToken, thirdSex, thirdEmail, thirdAvatar, thirdUsername);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);
        LogUtils.debug("ThirdLoginAsyncTask---onSuccess : " + result);
        CommonLoginBean loginBean = (CommonLoginBean) result.getResult();
        // The bean is stored even when it is null or has no players; in that case nothing else
        // happens and no callback is called.
        SdkSessionState.getInstance().setLoginBean(loginBean);
        if (loginBean != null && loginBean.getPlayer_list() != null && loginBean.getPlayer_list().size() > 0) {
            SdkSessionState.getInstance().setLoginType(thirdType);
            // Two or more roles go to the callback for a choice; exactly one is logged in directly
            // with PlayerLoginTask's default callback.
            if (loginBean.getPlayer_list().size() > 1) {
                //多角色
                if (callback != null) callback.onChooseRole();
            } else {
                //默认只有一个角色
                new PlayerLoginTask(context,
                        PlayerLoginTask.createDefaultCallback(context),
                        loginBean.getLogin_id(),
                        loginBean.getLogin_type(),
                        loginBean.getPlayer_list().get(0)).execute();
            }

            //统计游戏激活
            if ("1".equals(loginBean.getPlayer_list().get(0).getIs_newuser())) {
                // Reached only when the first role's is_newuser is "1", whichever branch ran
                // above; with no tracker the registration call is skipped but EventReporter still
                // reports.
                if (AdManager.getInstance().getTracker() != null) {
                    AdManager.getInstance().getTracker().trackRegistration(
                            loginBean.getPlayer_list().get(0).getPlayer_id(),
                            AccountKeyUtil.loginKey(thirdType));
                }
                EventReporter.reportNewLogin(context, loginBean.getPlayer_list().get(0).getPlayer_id());
            }
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);
        LogUtils.debug("ThirdLoginAsyncTask---onFail : " + result);
        // The failure detail joins code and message directly here, while onError joins them with a
        // colon.
        EventReporter.reportLoginFail(context, AccountKeyUtil.loginKey(thirdType), result.getCode() + result.getMessage());
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);
        LogUtils.debug("ThirdLoginAsyncTask---onError : ");
        ToastManager.getInstance(context)
                .makeCommonToast(ResourceLookup.getString(context, "ea_lib_login_net_error_text"));
        EventReporter.reportLoginFail(context, AccountKeyUtil.loginKey(thirdType), result.getCode() + ":" + result.getMessage());
    }

    @Override
    protected Object doInBackground(Object[] values) {
        return requestThirdLogin(values);
    }

}
