/*
 * Sends a user's avatar URL and username to the server and, on success, copies whichever of them
 * are non-null into the current login bean before telling the callback. onFailure and onError both
 * end in the callback's onFail.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.SdkSessionState;

/**
 * @方法：设置登录帐号信息
 * @结果：成功或者失败
 */
public class SetAccountInfoTask extends DialogResultAsyncTask {

    private Context context;

    private String userId;


    private String avatarUrl;

    private String username;

    private SetAccountInfoCallback callback;

    public interface SetAccountInfoCallback {
        void onSuccess();

        void onFail();
    }

    public SetAccountInfoTask(Context context, String userId, String avatarUrl, String username, SetAccountInfoCallback callback) {
        super(context);
        this.context = context;
        this.userId = userId;
        this.avatarUrl = avatarUrl;
        this.username = username;
        this.callback = callback;
    }

    /**
     * values is ignored; every input comes from the constructor fields.
     */
    protected StandardBaseResult<Object> requestSetAccountInfo(Object... values /*not-used*/) {

        return SdkApi.updateUserInfo(context, userId, avatarUrl, username);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        // A null argument leaves that field of the session bean unchanged, so passing only a
        // username updates only the name.
        if (avatarUrl != null) {
            SdkSessionState.getInstance().getLoginBean().setAvatar(avatarUrl);
        }

        if (username != null) {
            SdkSessionState.getInstance().getLoginBean().setUsername(username);
        }
        // The callback is called without a null check, so a task must be built with one.
        callback.onSuccess();
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);
        LogUtils.debug("SetInfoAsyncTask---onFail : " + result);
        callback.onFail();
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);
        LogUtils.debug("SetInfoAsyncTask---onError : ");
        callback.onFail();
    }

    @Override
    protected Object doInBackground(Object[] values) {
        return requestSetAccountInfo(values);
    }
}
