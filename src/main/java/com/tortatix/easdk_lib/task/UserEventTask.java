/*
 * doInBackground hands playerId and eventsLogged to SdkApi.getUserEvents. onSuccess and onFailure
 * turn the result into notifySuccess or notifyFailure, which forward it to the callback. A failure
 * always carries a code and a message.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.BaseResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.bean.UserEventGetBean;

/**
 * Fetches a player's user events that are not yet in the logged list. The callback may be null, and
 * every notification checks for it.
 */
public class UserEventTask extends BaseResultAsyncTask {

    private String playerId;
    private String eventsLogged;
    private UserEventCallback callback;

    public UserEventTask(Context context, String playerId, String eventsLogged, UserEventCallback callback) {
        super(context);

        this.playerId = playerId;
        this.eventsLogged = eventsLogged;
        this.callback = callback;
    }

    protected StandardBaseResult<UserEventGetBean> requestUserEvent(Object... params) {
        // context here is inherited, as this class declares no field of that name.
        return SdkApi.getUserEvents(context, playerId, eventsLogged);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        UserEventGetBean userEventBean = (UserEventGetBean) result.getResult();
        if (userEventBean == null) {
            // A success without a payload is reported with code -1 and a fixed message, so onFail
            // always receives a code.
            notifyFailure(-1, "userEventBean is null");
        } else {
            notifySuccess(userEventBean);
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);

        // Server failures pass their own code and message through unchanged.
        notifyFailure(result.getCode(), result.getMessage());
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestUserEvent(objects);
    }

    private void notifySuccess(UserEventGetBean userEventBean) {
        if (callback != null) {
            callback.onSuccess(userEventBean);
        }
    }

    private void notifyFailure(int code, String message) {
        if (callback != null) {
            callback.onFail(code, message);
        }
    }

    public interface UserEventCallback {

        void onSuccess(UserEventGetBean userEventBean);

        void onFail(int code, String message);
    }
}
