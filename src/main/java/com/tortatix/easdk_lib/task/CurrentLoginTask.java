/*
 * Gets login data by asking SdkApi.createGuest for a guest account and hands the resulting
 * CommonLoginBean to a LoginInfoCallback. Every unsuccessful outcome becomes onFail, including a
 * success whose result is null.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;

public class CurrentLoginTask extends DialogResultAsyncTask {
    private Context context;
    private LoginInfoCallback callback;

    /**
     * The callback is called on every outcome without a null check, so it must not be null.
     */
    public CurrentLoginTask(Context context, LoginInfoCallback callback) {
        super(context);

        this.context = context;
        this.callback = callback;
    }

    protected StandardBaseResult<CommonLoginBean> requestLoginInfo(Object... params) {
        return SdkApi.createGuest(context);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        // A success response can still carry no payload; treating that as a failure keeps
        // onSuccess from ever receiving null.
        if (result.getResult() != null) {
            callback.onSuccess((CommonLoginBean) result.getResult());
        } else {
            callback.onFail();
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);

        callback.onFail();
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);

        callback.onFail();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestLoginInfo(objects);
    }

    public interface LoginInfoCallback {

        void onSuccess(CommonLoginBean result);

        void onFail();
    }
}
