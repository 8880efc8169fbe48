/*
 * Reports SDK events and network errors to DfgaPlatform, adding the app's version code to the
 * parameters on both paths. uploadNetError and uploadNetErrorWithParams send network errors with
 * an empty message and fixed client labels. reportNetworkError instead sends a generic
 * sdkNetworkError event that carries the url, code and message as parameters.
 */
package com.tortatix.easdk_base.recorder;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class EventRecorder {
    /**
     * 上报网络请求错误事件 sdkNetworkError
     *
     * @param reqUrl      网络请求url
     * @param errorCode   错误码
     * @param errorMsg    错误信息
     */
    public static void reportNetworkError(Context context, String reqUrl, String errorCode, String errorMsg) {
        // Capacity 4 leaves room for the three fields plus the versionCode that uploadEventForSdk
        // adds.
        HashMap<String, String> params = new HashMap<>(4);
        params.put("url", reqUrl);
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        uploadEventForSdk(context, "sdkNetworkError", params);
    }

    public static void uploadNetError(Context context, String url, String errorCode) {
        uploadNetErrorWithParams(context, url, errorCode, null);
    }

    private static void dfgaUploadNetError(Context context, String url, String errorCode, String errorMsg,
                                           Map<String, String> params) {
        // A null map is replaced so that versionCode can still be added. A map the caller supplies
        // is changed in place and keeps the added versionCode afterwards.
        if (params == null) {
            params = new HashMap<>(1);
        }
        params.put("versionCode", String.valueOf(AppUtils.getVersionCode(context)));
        LogUtils.debug("---RecorderForBase---eventKey : uploadNetError, params :" + params);
        // The 4, "retrofit" and "2.4.0" are fixed arguments, passed unchanged on every call.
        DfgaPlatform.getInstance().uploadNetError(context, 4, url, errorCode, errorMsg,
                "retrofit", "2.4.0", params);
    }

    /**
     * 上报网络请求错误
     *
     * @param context
     * @param reqUrl    网络请求url
     * @param errorCode 错误码
     * @param params    选填，额外参数，以键值对存储
     */
    public static void uploadNetErrorWithParams(Context context, String reqUrl, String errorCode,
                                                Map<String, String> params) {
        // The message sent is always empty.
        dfgaUploadNetError(context, reqUrl, errorCode, "", params);
    }

    /**
     * 通过dfga上报sdk事件，参数中附带versionCode
     *
     * @param context
     * @param eventKey
     * @param params
     */
    private static void uploadEventForSdk(Context context, String eventKey, Map<String, String> params) {
        // Same null handling as dfgaUploadNetError. The map that reportNetworkError passes is
        // built fresh for each call, so adding to it affects no caller.
        if (params == null) {
            params = new HashMap<>(1);
        }
        params.put("versionCode", String.valueOf(AppUtils.getVersionCode(context)));
        LogUtils.debug("---RecorderForBase---dfgaUploadEventForSDK   eventKey : " + eventKey + " params : " + params);
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventKey, params);
    }
}
