/*
 * Reports the player's server and role details to the server, along with a begin and finish time
 * pair from AppInfoPrefs. requestSetInfo checks the stored times, then sends them with the login
 * type, device id, player id and FCM token from the session. onSuccess stores the current time as
 * the new begin time, so each successful report starts the next interval.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.StringUtils;
import com.tortatix.easdk_lib.SdkSessionState;

/**
 * 方法：上报游戏信息
 * 结果：成功或者失败
 */
public class SetInfoTask extends DialogResultAsyncTask {

    private Context context;

    private String serverId;

    private String serverName;

    private String roleId;

    private String roleName;

    private String roleLevel;

    private String vipLevel;


    public SetInfoTask(Context context, String serverId, String serverName, String roleId, String roleName,
                       String roleLevel, String vipLevel) {
        super(context, false);
        this.context = context;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
    }


    protected StandardBaseResult<Object> requestSetInfo(Object... values /* no-use*/) {
        String finishTime = AppInfoPrefs.getFinishTime(context);
        String beginTime = AppInfoPrefs.getBeginTime(context);
        // A missing time, or a finish time not after the begin time, sends both as empty strings;
        // begin 1000 with finish 900 clears both.
        if (StringUtils.isEmpty(finishTime) || StringUtils.isEmpty(beginTime)) {
            LogUtils.warn("SetInfoAsyncTask---finishTime or beginTime is null or empty.");
            finishTime = "";
            beginTime = "";
        } else {
            // Both values are parsed as decimal longs; onSuccess writes the begin time as
            // milliseconds from System.currentTimeMillis.
            if (Long.parseLong(finishTime) <= Long.parseLong(beginTime)) {
                LogUtils.warn("SetInfoAsyncTask---finishTime " + finishTime + " less than beginTime " + beginTime);
                finishTime = "";
                beginTime = "";
            }
        }
        return SdkApi.setGameInfo(context, SdkSessionState.getInstance().getLoginBean().getLogin_type(),
                AppUtils.getDeviceId(context), SdkSessionState.getInstance().getPlayerBean().getPlayer_id(),
                AppInfoPrefs.getFcmToken(context), serverId, serverName, roleId, roleName, beginTime, finishTime,
                roleLevel, vipLevel);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);
        LogUtils.debug("SetInfoAsyncTask---onSuccess : " + result);
        // Only the begin time is written here; the finish time is read from AppInfoPrefs and never
        // updated by this class.
        AppInfoPrefs.setBeginTime(context, System.currentTimeMillis() + "");
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);
        LogUtils.debug("SetInfoAsyncTask---onFail : " + result);
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);
        LogUtils.debug("SetInfoAsyncTask---onError : ");
    }

    @Override
    protected Object doInBackground(Object[] values) {
        return requestSetInfo(values);
    }
}
