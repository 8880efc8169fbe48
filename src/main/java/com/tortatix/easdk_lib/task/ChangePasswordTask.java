/*
 * Changes an account's password through SdkApi.changePassword and reports the outcome to an
 * optional PasswordCallback. The constructor captures the account and both passwords,
 * doInBackground makes the blocking request, and the outcome hooks below translate the result. A
 * success calls onSuccess. A server-side failure and a network error both call onFail, and only
 * the error path also shows a toast.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;

public class ChangePasswordTask extends DialogResultAsyncTask {

    private PasswordCallback callback;

    private Context context;
    private String newPassword;
    private String oldPassword;
    private String account;

    /**
     * The callback may be null; each hook checks for it, so a null callback means the request
     * still runs and the only visible effects are the log lines and the toast.
     */
    public ChangePasswordTask(Context context, PasswordCallback callback, String oldPassword, String newPassword, String account) {
        super(context);

        this.context = context;
        this.callback = callback;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.account = account;
    }

    protected StandardBaseResult<Object> requestChangePassword(Object... params) {
        return SdkApi.changePassword(context, account, newPassword, oldPassword);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        LogUtils.log("ChangePasswordAsyncTask---onSuccess : " + result);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);

        LogUtils.log("ChangePasswordAsyncTask---onFail : " + result);
        if (callback != null) {
            callback.onFail();
        }
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);

        LogUtils.log("ChangePasswordAsyncTask---onError : ");
        // onFail carries no detail, so this toast is the only thing that marks a network error
        // apart from a failure the server reported.
        ToastManager.getInstance(context)
                .makeCommonToast(ResourceLookup.getString(context, "ea_lib_change_password_net_error_text"));
        if (callback != null) {
            callback.onFail();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestChangePassword(objects);
    }

    public interface PasswordCallback {

        void onSuccess();

        void onFail();
    }
}
