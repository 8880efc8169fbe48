/*
 * Takes the current player's id from the shared session state and sends it to SdkApi.cleanUserInfo
 * in the background. The outcome hooks only defer to the base task, so nothing is reported back to
 * the caller.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_lib.SdkSessionState;

public class PlayerIdTask extends DialogResultAsyncTask {
    private Context context;
    private PlayerBean currentPlayer;

    public PlayerIdTask(Context context) {
        super(context);

        this.context = context;
    }

    protected StandardBaseResult<Object> requestPlayerId(Object... params) {
        // The player is read when the request runs, not when the task is built, so it reflects the
        // session as it stands at that moment.
        currentPlayer = SdkSessionState.getInstance().getPlayerBean();
        // With no current player an empty id is sent; the request is not skipped.
        String playerId = currentPlayer != null ? currentPlayer.getPlayer_id() : "";

        return SdkApi.cleanUserInfo(context, playerId);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestPlayerId(objects);
    }
}
