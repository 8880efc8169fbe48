/*
 * Uploads a map of avatar files through SdkApi.uploadAvatar and reports the outcome to a callback.
 * Success passes the whole result to onUploadSuccess; onFailure and onError both call
 * onUploadFail, so the callback cannot tell a server failure from a network error.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.bean.UpLoadAvatarBean;
import com.tortatix.easdk_base.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

/**
 * @方法：上传
 * @结果：成功或者失败
 */

public class UploadAvatarTask extends DialogResultAsyncTask {

    private Context context;

    private HashMap<String, File> avatarFiles;

    private UploadAvatarCallback callback;

    public interface UploadAvatarCallback {
        void onUploadSuccess(StandardBaseResult<UpLoadAvatarBean> baseResult);

        void onUploadFail();
    }

    public UploadAvatarTask(Context context, HashMap<String, File> avatarFiles, UploadAvatarCallback callback) {
        super(context, true);
        this.context = context;
        this.avatarFiles = avatarFiles;
        this.callback = callback;
    }

    protected StandardBaseResult<UpLoadAvatarBean> requestUploadAvatar(Object... values) {
        return SdkApi.uploadAvatar(context, avatarFiles);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);
        // The callback is called without a null check, so a task must be built with one.
        callback.onUploadSuccess(result);
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);
        LogUtils.debug("onFail:" + result.toString());
        callback.onUploadFail();
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);
        LogUtils.debug("onError:");
        callback.onUploadFail();
    }

    @Override
    protected Object doInBackground(Object[] values) {
        return requestUploadAvatar(values);
    }
}
