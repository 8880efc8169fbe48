/*
 * Background request base that can show a non-cancelable loading dialog while the work runs and
 * sorts the result into three callbacks. Code 0 goes to onSuccess. Code -1, a null result and an
 * incomplete result go to onError. Any other code goes to onFailure after the server message is
 * presented. The message_type field picks how the message is presented: "alert" waits for the user
 * to tap OK before onFailure, "toast" shows a toast first, and any other type only logs a warning.
 * A null context cancels the task in onPreExecute and silences every callback later.
 */
package com.tortatix.easdk_base.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.view.LoadingDialog;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.StringUtils;
import com.tortatix.easdk_base.utils.ThreadPoolHelper;
import com.tortatix.easdk_base.utils.ToastManager;

public abstract class DialogResultAsyncTask<T> extends AsyncTask {

    protected Context context;
    /**
     * Created lazily in onPreExecute on the main thread; stays null when showLoading is false.
     */
    private LoadingDialog loadingDialog;
    private boolean showLoading;

    public DialogResultAsyncTask(Context context) {
        // The loading dialog is shown by default.
        this(context, true);
    }

    public DialogResultAsyncTask(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public void execute() {
        executeOnExecutor(ThreadPoolHelper.getExecutor());
    }

    protected void handleResult(StandardBaseResult<T> result) {
        // The dialog is dismissed first, so it closes even when the context check below skips
        // every callback.
        dismissLoadingDialog();
        if (context == null) {
            return;
        }

        if (result == null) {
            result = new StandardBaseResult<T>();
            result.setCode(-1);
            result.setMessage("onPostExecute method, the result is null");
            onError(result);
            return;
        }

        LogUtils.debug("BaseResultAsyncTask---onPostExecute(): result:code=" + result.getCode());
        switch (result.getCode()) {
            case 0:
                onSuccess(result);
                break;
            case -1:
                onError(result);
                break;
            default:
                // Codes other than 0 and -1 need both a message and a message_type. If either is
                // empty, the result is replaced by a fresh code -1 result and sent to onError, so
                // the server's code does not reach the subclass; e.g. code 1001 with a null
                // message_type ends in onError, not onFailure.
                if (StringUtils.isEmpty(result.getMessage()) || StringUtils.isEmpty(result.getMessage_type())) {
                    result = new StandardBaseResult<>();
                    result.setCode(-1);
                    result.setMessage("onPostExecute method, the result code exist, but the message is null");
                    onError(result);
                    return;
                }
                switch (result.getMessage_type()) {
                    case "alert":
                        // Copied to a final local because the anonymous listener can only capture
                        // effectively final variables, and result is reassigned earlier in this
                        // method.
                        final StandardBaseResult<T> finalResult = result;
                        // If building or showing the dialog throws, the empty catch falls through
                        // to the onFailure call below, so the subclass is still notified once.
                        try {
                            new AlertDialog.Builder(context)
                                    .setMessage(result.getMessage())
                                    .setCancelable(false)
                                    .setPositiveButton(ResourceLookup.getString(context, "ea_lib_alert_ok_text"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onFailure(finalResult);
                                        }
                                    })
                                    .show();
                            // Returns without calling onFailure, which instead runs from the OK
                            // button; setCancelable(false) stops back presses and outside touches
                            // from dismissing the dialog without it.
                            return;
                        } catch (Exception e) {

                        }
                        onFailure(result);
                        break;
                    case "toast":
                        // The toast is shown and onFailure is called right away, without waiting
                        // for the toast to finish.
                        ToastManager.getInstance(context).makeCommonToast(result.getMessage());
                        onFailure(result);
                        break;
                    default:
                        onFailure(result);
                        LogUtils.warn("BaseResultAsyncTask---message type 不存在");
                        break;
                }
                break;
        }

    }

    protected void onSuccess(StandardBaseResult<T> result) {
    }

    protected void onFailure(StandardBaseResult<T> result) {
    }

    protected void onError(StandardBaseResult<T> result) {
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((StandardBaseResult) result);
    }

    /**
     * A cancelled task skips onPostExecute, so the loading dialog is dismissed here.
     */
    @Override
    protected void onCancelled() {
        dismissLoadingDialog();
    }

    /** Dismissing can throw once the dialog's window is gone. */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求前先做判断，context为空时取消AsyncTask，需要时显示加载框
     */
    @Override
    protected void onPreExecute() {
        if (context == null) {
            cancel(true);
            return;
        }
        if (showLoading) {
            if (loadingDialog == null) {
                // Not cancelable, so the user cannot dismiss it while the request runs;
                // handleResult or onCancelled dismisses it.
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setCancelable(false);
            }
            // show() can throw, for example when the context is an Activity whose window is gone;
            // the task then runs on without a visible dialog.
            try {
                loadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
