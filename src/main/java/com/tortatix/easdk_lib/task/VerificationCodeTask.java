/*
 * Asks the server through SdkApi.getVerificationCode for a verification code for a phone number
 * and type, and reports the outcome through VerificationCodeCallback. Success calls onSuccess
 * whether or not the response has a body. Failure calls onFailure, and a network error shows a
 * toast before doing so.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.bean.VerificationCodeBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;

/**
 * 功能描述： 获取验证码的任务
 */
public class VerificationCodeTask extends DialogResultAsyncTask<VerificationCodeBean> {

    private Context context;
    /**
     * Optional; every call through it is guarded.
     */
    private VerificationCodeCallback callback;
    private String phone;
    private String type;

    /**
     * Unlike TempPasswordTask, phone and type come before the callback in the argument order.
     */
    public VerificationCodeTask(Context context, String phone, String type, VerificationCodeCallback callback) {
        super(context);
        this.context = context;
        this.phone = phone;
        this.type = type;
        this.callback = callback;
    }

    protected StandardBaseResult<VerificationCodeBean> fetchVerificationCode(Object... params) {
        // The execute params are not read.
        return SdkApi.getVerificationCode(context, phone, type);
    }

    @Override
    protected void onSuccess(StandardBaseResult<VerificationCodeBean> result) {
        super.onSuccess(result);
        LogUtils.log("GetVerificationCodeAsyncTask---onSuccess : " + result);
        // Called before the body is checked, so an empty success still counts as success for the
        // caller.
        if(callback != null)
            callback.onSuccess();
        if(result.getResult() != null){
            // Only logs that a code arrived; the body's content is not read.
            LogUtils.logDetail("GetVerificationCodeAsyncTask--- VerificationCode received");
        }
    }

    @Override
    protected void onFailure(StandardBaseResult<VerificationCodeBean> result) {
        super.onFailure(result);
        LogUtils.log("GetVerificationCodeAsyncTask---onFail : " + result);
        if(callback != null)
            callback.onFailure();
    }

    @Override
    protected void onError(StandardBaseResult<VerificationCodeBean> result) {
        super.onError(result);
        LogUtils.log("GetVerificationCodeAsyncTask--- onError : " );
        ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_change_phone_get_code_error_text"));
        if(callback != null)
            callback.onFailure();
    }

    @Override
    protected StandardBaseResult<VerificationCodeBean> doInBackground(Object... params) {
        return fetchVerificationCode(params);
    }

    public interface VerificationCodeCallback{
        void onSuccess();
        void onFailure();
    }
}
