/*
 * Runs a background request for the server's debug switch and applies it to SDK logging and to the
 * ad tracker's debug mode. Unlike most tasks here it has no callback, and the result is used only
 * for these two settings.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.api.BaseResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.DebugKgBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.utils.LogUtils;

/**
 * Fetches the server's debug switch ("kg"): "1" turns SDK logging on, anything else off.
 */
public class KgStatusTask extends BaseResultAsyncTask {

    private Context context;

    public KgStatusTask(Context context) {
        super(context);

        this.context = context;
    }

    protected StandardBaseResult<DebugKgBean> requestDebugKg(Object... params) {
        return SdkApi.getDebugKg(context);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        // Any value other than "1", including null, turns logging off. The cast and the call
        // assume that a success result always carries a DebugKgBean.
        LogUtils.setLogEnabled("1".equals(((DebugKgBean) result.getResult()).getKg()));
        // The ad tracker's debug log follows the switch, when the tracker exists.
        if (AdManager.getInstance().getTracker() != null) {
            AdManager.getInstance().getTracker().setDebugEnabled(LogUtils.isDebugMode());
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        // Failure is left to the base handling, so logging and the tracker keep whatever settings
        // they already had.
        super.onFailure(result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestDebugKg(objects);
    }
}
