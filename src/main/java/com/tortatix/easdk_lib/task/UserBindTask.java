/*
 * Binds a second account (the levelB fields) to an existing one (the levelA fields) through
 * SdkApi.bindAccount, then updates the session and either logs in again or notifies a
 * BindCallback. With autoBind set and players in the current session, a successful bind refreshes
 * the login cache for the first player and starts a PlayerLoginTask with the default callback.
 * With autoBind set, the BindCallback is skipped. Without autoBind, a present callback receives
 * the bound account along with a success event. A null result, a failure or a network error report
 * a failed event and call onFail, and network errors also show a toast.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.login.LoginHelper;
import com.tortatix.easdk_lib.event.AccountKeyUtil;
import com.tortatix.easdk_lib.event.EventReporter;

public class UserBindTask extends DialogResultAsyncTask {

    private BindCallback callback;

    private Context context;

    private String levelAId;
    private String levelAType;
    private String levelBId;
    private String levelBType;
    private String levelBName;
    private String levelBEmail;
    private String levelBBirthday;
    private String levelBAvatar;
    private boolean autoBind;

    public UserBindTask(Context context, BindCallback callback, String levelAId, String levelAType,
                        String levelBId, String levelBType, String levelBName,
                        String levelBEmail, String levelBBirthday, String levelBAvatar, boolean autoBind) {
        super(context);

        this.context = context;
        this.callback = callback;
        this.levelAId = levelAId;
        this.levelAType = levelAType;
        this.levelBId = levelBId;
        this.levelBType = levelBType;
        this.levelBName = levelBName;
        this.levelBEmail = levelBEmail;
        this.levelBBirthday = levelBBirthday;
        this.levelBAvatar = levelBAvatar;
        this.autoBind = autoBind;
    }

    protected StandardBaseResult<CommonLoginBean> requestBind(Object... params) {
        return SdkApi.bindAccount(context, levelAId, levelAType, levelBId, levelBType, levelBName, levelBEmail, levelBBirthday, levelBAvatar);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        LogUtils.log("UserBindAsyncTask---onSuccess : " + result);
        if (result.getResult() != null) {
            CommonLoginBean bindData = (CommonLoginBean) result.getResult();
            // This is read before setLoginBean below replaces it, so it is the session's previous
            // login bean, and its player list chooses who logs in again.
            CommonLoginBean data = SdkSessionState.getInstance().getLoginBean();

            // The relogin needs a non-empty player list. With autoBind set but no players it is
            // skipped, and the method still returns at the autoBind check without calling the
            // callback.
            if (autoBind && data != null && data.getPlayer_list() != null && data.getPlayer_list().size() > 0) {
                // The cache is updated with the same first player that is handed to
                // PlayerLoginTask, and the update runs before that task starts.
                LoginHelper.updateLoginCache(bindData, data.getPlayer_list().get(0).getPlayer_id());

                PlayerLoginTask loginAsyncTask = new PlayerLoginTask(context,
                        PlayerLoginTask.createDefaultCallback(context), bindData.getLogin_id(),
                        bindData.getLogin_type(), data.getPlayer_list().get(0));
                loginAsyncTask.execute();
            }

            // Login bean and login type are replaced on every non-null result, whether autoBind is
            // set or not.
            SdkSessionState.getInstance().setLoginBean(bindData);
            SdkSessionState.getInstance().setLoginType(levelBType);

            if (autoBind) {
                return;
            }

            if (callback != null) {
                callback.onSuccess((CommonLoginBean) result.getResult());

                // The event key is derived from the bound account's type, levelBType, not from the
                // existing account's type.
                EventReporter.reportEventResult(context, AccountKeyUtil.getAccountKey(levelBType), "success");
            }
        } else {
            // A success with no payload is handled as a failure, so the caller gets onFail and a
            // failed event.
            onFailure(result);
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);

        LogUtils.log("UserBindAsyncTask---onFail : " + result);
        // Events are reported only together with a callback, so with a null callback neither this
        // path nor the error path reports anything.
        if (callback != null) {
            callback.onFail();

            EventReporter.reportEventResult(context, AccountKeyUtil.getAccountKey(levelBType), "failed");
        }
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);

        LogUtils.log("UserBindAsyncTask---onError : ");
        // The toast is shown even when there is no callback, unlike the event report.
        ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_bind_net_error_text"));
        if (callback != null) {
            EventReporter.reportEventResult(context, AccountKeyUtil.getAccountKey(levelBType), "failed");
            callback.onFail();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestBind(objects);
    }

    public interface BindCallback {

        void onSuccess(CommonLoginBean result);

        void onFail();
    }
}
