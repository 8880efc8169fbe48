/*
 * Base for background requests whose doInBackground, left to subclasses, returns a
 * StandardBaseResult. The task runs on the shared ThreadPoolHelper executor, and onPostExecute
 * routes the result to onSuccess when its code is 0 or to onFailure otherwise. A null context
 * cancels the task before it starts and suppresses every callback after it.
 */
package com.tortatix.easdk_base.api;

import android.content.Context;
import android.os.AsyncTask;

import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ThreadPoolHelper;

public abstract class BaseResultAsyncTask<T> extends AsyncTask {

    protected Context context;

    public BaseResultAsyncTask(Context context) {
        this.context = context;
    }

    public void execute() {
        // Uses ThreadPoolHelper's executor instead of AsyncTask's default serial one; no params
        // are passed, so doInBackground receives an empty array.
        executeOnExecutor(ThreadPoolHelper.getExecutor());
    }

    protected void handleResult(StandardBaseResult<T> result) {
        if (context == null) {
            return;
        }

        // A null return becomes a synthetic code -1 failure, so onFailure never receives null.
        if (result == null) {
            result = new StandardBaseResult<T>();
            result.setCode(-1);
            result.setMessage("onPostExecute method, the result is null");
            onFailure(result);
            return;
        }

        LogUtils.debug("BaseResultAsyncTask---onPostExecute(): result:code=" + result.getCode());
        // Only code 0 is success; any other value, such as 1 or -1, goes to onFailure.
        if (result.getCode() == 0) {
            onSuccess(result);
            return;
        } else {
            onFailure(result);
            return;
        }
    }

    protected void onSuccess(StandardBaseResult<T> result) {
    }

    protected void onFailure(StandardBaseResult<T> result) {
    }

    @Override
    protected void onPostExecute(Object result) {
		// Raw cast: a doInBackground return of any other type throws ClassCastException here on
		// the main thread.
		handleResult((StandardBaseResult) result);
	}

    /**
     * 请求前先做判断，context为空时取消AsyncTask
     */
    @Override
    protected void onPreExecute() {
        if (context == null) {
            cancel(true);
        }
    }
}
