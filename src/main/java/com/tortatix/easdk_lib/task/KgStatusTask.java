package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.api.BaseResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.DebugKgBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.utils.LogUtils;

/**
 * Fetches the debug kg flag and logs whether it equals "1".
 */
public class KgStatusTask extends BaseResultAsyncTask {

    private Context context7;

    public KgStatusTask(Context context) {
        super(context);

        this.context7 = context;
    }

    protected StandardBaseResult<DebugKgBean> requestDebugKg(Object... params) {
        return SdkApi.getDebugKg(context7);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        LogUtils.log("1".equals(((DebugKgBean) result.getResult()).getKg()));
        // The collected logs are forwarded only when the ad tracker exists.
        if (AdManager.getInstance().getTracker() != null) {
            AdManager.getInstance().getTracker().track(LogUtils.getLogs());
        }
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestDebugKg(objects);
    }
}
