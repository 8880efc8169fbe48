/*
 * Reloads account data for the session's current login and player through SdkApi.getUserInfo, and
 * writes a returned bean back to SdkSessionState. The request needs both a session login bean and
 * a session player, so it only works after a player is stored there. Each outcome reaches the
 * UserInfoCallback: onSuccess with the new bean, or onFailure for an empty body, a failure or a
 * network error.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.SdkSessionState;

/**
 * 功能描述： 获取用户信息任务
 */
public class UserInfoTask extends DialogResultAsyncTask<CommonLoginBean> {

    private Context context;
    /**
     * Called in every outcome without a null check, so it has to be supplied.
     */
    private UserInfoCallback callback;

    public UserInfoTask(Context context, UserInfoCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    protected StandardBaseResult<CommonLoginBean> fetchUserInfo(Object... params) {
        // Read on the background thread when the task runs, so the session state at that moment
        // decides the request.
        CommonLoginBean commonLogin = SdkSessionState.getInstance().getLoginBean();
        PlayerBean currentPlayer = SdkSessionState.getInstance().getPlayerBean();
        if (commonLogin != null && currentPlayer != null) {
            return SdkApi.getUserInfo(context, commonLogin.getLogin_id(),commonLogin.getLogin_type(), 
                    currentPlayer.getPlayer_id());
        }
        // Without a session login or player, no request is sent and null is returned.
        return null;
    }

    @Override
    protected void onSuccess(StandardBaseResult<CommonLoginBean> result) {
        super.onSuccess(result);
        LogUtils.log("GetUserInfoAsyncTask---onSuccess : " + result);

        // Only a non-empty result replaces the session login bean; an empty one reports failure.
        if(result.getResult() != null){
            SdkSessionState.getInstance().setLoginBean(result.getResult());
            callback.onSuccess(result.getResult());
        }else {
            callback.onFailure();
        }
    }

    @Override
    protected void onFailure(StandardBaseResult<CommonLoginBean> result) {
        super.onFailure(result);
        LogUtils.log("onFail" + result);
        callback.onFailure();
    }

    @Override
    protected void onError(StandardBaseResult<CommonLoginBean> result) {
        super.onError(result);
        LogUtils.log("onError");
        callback.onFailure();
    }

    @Override
    protected StandardBaseResult<CommonLoginBean> doInBackground(Object... params) {
        return fetchUserInfo(params);
    }

    /**
     * 功能描述： SDK 获取用户信息的请求回调
     */
    public interface UserInfoCallback{
        void onSuccess(CommonLoginBean login);
        void onFailure();
    }
}
