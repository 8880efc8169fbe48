/*
 * Requests an SMS code for a phone number and type through SdkApi.requestSmsCode, and tells the
 * caller through TempPasswordCallback whether it worked. A success with a body may toast the
 * returned sms text and then calls onSuccess. Failures call onFailure, and network errors show a
 * toast first.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.SMSBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;

/**
 * 功能描述： 获取手机短信验证码任务
 */
public class TempPasswordTask extends DialogResultAsyncTask<SMSBean> {

    private Context context;
    /**
     * May be null; each use is guarded.
     */
    private TempPasswordCallback callback;
    private String phone;
    private String type;

    public TempPasswordTask(Context context, TempPasswordCallback callback, String phone, String type) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.phone = phone;
        this.type = type;
    }

    protected StandardBaseResult<SMSBean> fetchTempPassword(Object... params) {
        // Params are ignored; phone and type come from the constructor.
        return SdkApi.requestSmsCode(context, phone, type);
    }

    @Override
    protected void onSuccess(StandardBaseResult<SMSBean> result) {
        super.onSuccess(result);
        LogUtils.log("GetTempPasswordAsyncTask---onSuccess: " + result);
        // A success without a body neither toasts nor calls back.
        if (result.getResult() != null) {
            String msg = result.getResult().getSms();
            // Null and "-1" count as no text to show; any other value, such as "1234", is toasted
            // as is. The callback still fires whenever there is a body.
            if(msg != null && !msg.equals("-1")){
                ToastManager.getInstance(context).makeCommonToast("" + result.getResult().getSms());
            }
            if(callback != null){
                callback.onSuccess();
            }
        }
    }

    @Override
    protected void onFailure(StandardBaseResult<SMSBean> result) {
        super.onFailure(result);
        LogUtils.log("GetTempPasswordAsyncTask---onFail: " + result);
        if(callback != null){
            callback.onFailure();
        }
    }

    @Override
    protected void onError(StandardBaseResult<SMSBean> result) {
        super.onError(result);
        LogUtils.log("GetTempPasswordAsyncTask---onError: ");
        ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_get_temp_fail_text"));
        if(callback != null){
            callback.onFailure();
        }
    }

    @Override
    protected StandardBaseResult<SMSBean> doInBackground(Object... params) {
        return fetchTempPassword(params);
    }

    public interface TempPasswordCallback{
        void onSuccess();
        void onFailure();
    }
}
