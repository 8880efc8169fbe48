/*
 * Fetches privacy data through SdkApi.readPrivacy on the background thread, using the context
 * inherited from BaseResultAsyncTask. Success and failure are left entirely to the base class;
 * this task adds no callback, toast or session change.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.BaseResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.StandardBaseResult;

/**
 * 功能描述： 简单数据请求任务
 */
public class SimpleRequestTask extends BaseResultAsyncTask<Object> {
    public SimpleRequestTask(Context context) {
        super(context);
    }
    
    protected StandardBaseResult<Object> requestPrivacy(Object... params) {
        // The execute params are not read.
        return SdkApi.readPrivacy(context);
    }

    @Override
    protected void onSuccess(StandardBaseResult<Object> result) {
        super.onSuccess(result);
    }

    @Override
    protected void onFailure(StandardBaseResult<Object> result) {
        super.onFailure(result);
    }

    @Override
    protected StandardBaseResult<Object> doInBackground(Object... params) {
        return requestPrivacy(params);
    }
}
