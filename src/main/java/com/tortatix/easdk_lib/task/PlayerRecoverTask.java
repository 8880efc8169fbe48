/*
 * Recovers a guest player account on the server from a player id and recover code, then updates
 * the session and local storage and reports the outcome to a callback. doInBackground runs the
 * request through requestPlayerRecover, and the onSuccess, onFailure and onError overrides handle
 * the outcome. On success the returned login bean becomes both the pending and the current login
 * in SdkSessionState, the first player's new recover code is saved and a toast is shown. The
 * callback is optional; each notify method checks it for null.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.PlayerPrefs;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.SdkSessionState;

/**
 * 方法：自动恢复游客帐号
 * 结果：成功或者失败
 */
public class PlayerRecoverTask extends DialogResultAsyncTask {

    private Context context;

    private String playerId;

    private String recoverCode;

    private ResultCallback<CommonLoginBean> callback;


    public PlayerRecoverTask(Context context, ResultCallback<CommonLoginBean> callback, String playerId, String recoverCode) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.playerId = playerId;
        this.recoverCode = recoverCode;
    }


    private void notifySuccess(CommonLoginBean result) {
        if (null != callback) {
            callback.onSuccess(result);
        }
    }

    private void notifyFailure() {
        if (null != callback) {
            callback.onFail();
        }
    }

    private void notifyError() {
        if (null != callback) {
            callback.onError();
        }
    }

    protected StandardBaseResult<CommonLoginBean> requestPlayerRecover(Object... values) {
        return SdkApi.recoverPlayer(context, playerId, recoverCode);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);
        LogUtils.debug("PlayerRecoverAsyncTask---onSuccess: " + result);
        // The session bean is set before the player list check, so an empty list still replaces
        // the login bean while the callback gets onFail.
        if (result.getResult() != null) {
            CommonLoginBean bean = (CommonLoginBean) result.getResult();
            SdkSessionState.getInstance().setPendingLoginBean(bean);
            SdkSessionState.getInstance().setLoginBean(bean);
            if (bean.getPlayer_list() != null && bean.getPlayer_list().size() > 0) {

                //设置本地缓存新的recover
                AppInfoPrefs.setRecoverCode(context,bean.getPlayer_list().get(0).getRecover_code());
                // The first player's code is saved under its player id as well as app-wide; other
                // players in the list are not stored.
                PlayerPrefs.saveRecoverCode(context, bean.getPlayer_list().get(0).getPlayer_id(), bean
                        .getPlayer_list().get(0).getRecover_code());
                ToastManager.getInstance(context)
                        .makeCommonToast(ResourceLookup.getString(context, "ea_base_code_saved"));

                notifySuccess((CommonLoginBean) result.getResult());
                return;
            }
        }
        notifyFailure();
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);
        LogUtils.debug("PlayerRecoverAsyncTask---onFail : " + result);
        notifyFailure();
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);
        LogUtils.debug("PlayerRecoverAsyncTask---onError : ");
        ToastManager.getInstance(context)
                .makeCommonToast(ResourceLookup.getString(context, "ea_lib_find_guest_net_error_text"));
        // Network errors show a toast and reach onError, while server failures only reach onFail.
        notifyError();
    }

    @Override
    protected Object doInBackground(Object[] values) {
        return requestPlayerRecover(values);
    }

}
