/*
 * Asks the server to issue a new recover code for one player and passes the returned bean to a
 * callback. doInBackground calls requestResetRecover; onSuccess forwards a non-null result,
 * onFailure only logs, and onError shows a network toast.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.ResetRecoverBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;

/**
 * 方法：重置密钥
 * 结果：成功，返回密钥
 */
public class ResetRecoverTask extends DialogResultAsyncTask {

    private Context context;

    private String playerId;

    private ResetRecoverCallback callback;

    /**
     * Receives the bean holding the new recover code; it is never called with null.
     */
    public interface ResetRecoverCallback {
        void onResult(ResetRecoverBean result);
    }


    public ResetRecoverTask(Context context, ResetRecoverCallback callback, String playerId) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.playerId = playerId;
    }


    protected StandardBaseResult<ResetRecoverBean> requestResetRecover(Object... values) {
        return SdkApi.updateRecoverCode(context, playerId);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);
        LogUtils.debug("ResetRecoverAsyncTask---onSuccess: " + result);
        // The callback runs only on success with a non-null result; failures and errors never
        // reach it, so callers get no signal for them.
        if (result.getResult() != null) {
            if (callback != null) {
                callback.onResult((ResetRecoverBean) result.getResult());
            }
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);
        LogUtils.debug("ResetRecoverAsyncTask---onFail: " + result);
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);
        LogUtils.debug("ResetRecoverAsyncTask---onError: ");
        ToastManager.getInstance(context)
                .makeCommonToast(ResourceLookup.getString(context, "ea_lib_recover_reset_net_error_text"));
    }

    @Override
    protected Object doInBackground(Object[] values) {
        return requestResetRecover(values);
    }
}
