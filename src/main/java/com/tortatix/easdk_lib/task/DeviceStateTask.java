/*
 * Asks the server for the device's state during login and, when data comes back, continues the
 * login through LoginHelper.resumeLogin. Any other outcome ends the login attempt: a failure, a
 * network error, or a success with no payload. In each of these cases a network-error toast is
 * shown and the SDK login callback's onLoginFail is called when a callback is registered. The
 * failure is then reported through EventReporter with a reason string.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.DeviceStateBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.login.LoginHelper;
import com.tortatix.easdk_lib.event.EventReporter;

public class DeviceStateTask extends DialogResultAsyncTask {

    private Context context;

    private IEASdkAPICallback.ISdkLoginCallback loginCallback;

    public DeviceStateTask(Context context) {
        super(context);

        this.context = context;
        // The login callback is read from the shared session state once, here, so a callback
        // registered after construction is not seen by this task.
        this.loginCallback = SdkSessionState.getInstance().getLoginCallback();
    }

    /**
     * Every failure report from this task goes through here with an empty second argument, so the
     * reason text is the only detail that varies.
     */
    private void reportLoginFail(Context context, String result) {
        EventReporter.reportLoginFail(context, "", result);
    }

    protected StandardBaseResult<DeviceStateBean> requestDeviceState(Object... params) {
        return SdkApi.getDeviceState(context);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        LogUtils.log("GetDeviceStateAsyncTask---onSuccess : " + result);
        if (result.getResult() != null) {
            DeviceStateBean data = (DeviceStateBean) result.getResult();
            LoginHelper.resumeLogin(context, data);
        } else {
            // The toast sits inside the null check, so with no login callback the user sees
            // nothing, though the failure is still reported below.
            if (loginCallback != null) {
                ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_login_net_error_text"));
                loginCallback.onLoginFail();
            }

            reportLoginFail(context, "getDeviceState interface success, but result.getResult() = null");
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);

        LogUtils.log("GetDeviceStateAsyncTask---onFail : " + result);
        if (loginCallback != null) {
            ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_login_net_error_text"));
            loginCallback.onLoginFail();
        }

        // The reason joins code and message; for example, code 500 with message "timeout" gives
        // "500 : timeout".
        reportLoginFail(context, result.getCode() + " : " + result.getMessage());
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);

        LogUtils.log("GetDeviceStateAsyncTask---onError : ");
        if (loginCallback != null) {
            ToastManager.getInstance(context).makeCommonToast(
                    ResourceLookup.getString(context, "ea_lib_login_net_error_text"));
            loginCallback.onLoginFail();
        }

        reportLoginFail(context, result.getCode() + " : " + result.getMessage());
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestDeviceState(objects);
    }
}
