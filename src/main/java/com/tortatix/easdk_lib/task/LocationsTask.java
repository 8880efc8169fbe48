/*
 * Fetches the list of selectable locations via SdkApi.getLocationList and passes the list inside
 * LocationListBean to a LocationsCallback. Server failures and network errors both end in onFail.
 * Only the log line tells the two apart, and no toast is shown.
 */
package com.tortatix.easdk_lib.task;

import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.LocationBean;
import com.tortatix.easdk_base.bean.LocationListBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.utils.LogUtils;

import java.util.List;

public class LocationsTask extends DialogResultAsyncTask {

    private LocationsCallback callback;

    private Context context;

    /**
     * The callback is invoked on every outcome without a null check, so it must not be null.
     */
    public LocationsTask(Context context, LocationsCallback callback) {
        super(context);

        this.context = context;
        this.callback = callback;
    }

    protected StandardBaseResult<LocationListBean> requestLocations(Object... params) {
        return SdkApi.getLocationList(context);
    }

    @Override
    protected void onSuccess(StandardBaseResult result) {
        super.onSuccess(result);

        LogUtils.log("GetLocationsAsyncTask---onSuccess" + result);
        // The list is passed on as returned, so the callback may receive null or an empty list
        // when the server sends none. The cast assumes a success always carries a
        // LocationListBean.
        callback.onSuccess(((LocationListBean) result.getResult()).getLocation_list());
    }

    @Override
    protected void onFailure(StandardBaseResult result) {
        super.onFailure(result);

        LogUtils.log("GetLocationsAsyncTask---onFail" + result);
        callback.onFail();
    }

    @Override
    protected void onError(StandardBaseResult result) {
        super.onError(result);

        LogUtils.log("GetLocationsAsyncTask---onError");
        callback.onFail();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestLocations(objects);
    }

    public interface LocationsCallback {

        void onSuccess(List<LocationBean> locationList);

        void onFail();
    }
}
