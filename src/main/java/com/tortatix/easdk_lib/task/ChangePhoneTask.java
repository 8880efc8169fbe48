/*
 * Moves an account from one phone number to another via SdkApi.changePhone, sending both numbers
 * with their verification codes, the password and the session token. doInBackground makes the
 * blocking request, and the outcome hooks translate it for an optional PhoneCallback. A success
 * calls onSuccess. A server failure calls onFail with a flag that says whether the server marked
 * its message as an alert, and a network error shows a toast and calls onFail(false).
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;

public class ChangePhoneTask extends DialogResultAsyncTask {

    private PhoneCallback callback;

    private Context context;
    private String oldPhone;
    private String oldVerifyCode;
    private String newPhone;
    private String newVerifyCode;
    private String password;
    private String sessionToken;

    public ChangePhoneTask(Context context, String oldPhone, String oldVerifyCode, String newPhone, String newVerifyCode, String password, String sessionToken, PhoneCallback callback) {
        super(context);

        this.context = context;
        this.oldPhone = oldPhone;
        this.oldVerifyCode = oldVerifyCode;
        this.newPhone = newPhone;
        this.newVerifyCode = newVerifyCode;
        this.password = password;
        this.sessionToken = sessionToken;
        this.callback = callback;
    }

    protected StandardBaseResult<Object> requestChangePhone(Object... params) {
        return SdkApi.changePhone(context, oldPhone, oldVerifyCode, newPhone, newVerifyCode, password, sessionToken);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        LogUtils.log("ChangePhoneAsyncTask---   result : " + result);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);

        LogUtils.log("ChangePhoneAsyncTask---onFail : " + result);
        // The flag is true only when message_type equals "alert" exactly; any other value,
        // including null, gives false, and putting the constant first keeps a null type from
        // throwing.
        if ("alert".equals(result.getMessage_type())) {
            if (callback != null) {
                callback.onFail(true);
            }
        } else {
            if (callback != null) {
                callback.onFail(false);
            }
        }
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);

        LogUtils.log("ChangePhoneAsyncTask---onError : ");
        // This path always passes false, so a caller that shows its own dialog for alert failures
        // leaves network errors to this toast.
        ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_change_phone_net_error_text"));
        if (callback != null) {
            callback.onFail(false);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestChangePhone(objects);
    }

    public interface PhoneCallback {

        void onSuccess();

        /**
         * isAlert is true only for a server failure whose message type was "alert".
         */
        void onFail(boolean isAlert);
    }
}
