/*
 * Turns incoming intents into DeepLinkEvent objects and reports each one both to EventTracker and
 * to EventReporter, adding the current player's id as uid when a player is known. Events that are
 * not reported at once sit in SdkSessionState's single pending slot, where a newer event replaces
 * an older one.
 */
package com.tortatix.easdk_lib.deeplink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles deep links of the form tortatix&lt;facebookAppId&gt;://event?eventName=...&amp;uid=...
 * An event is either reported right away or kept as pending and reported later by dispatchPendingEvent.
 */
public final class DeepLinkHandler {

    /**
     * 分发还未上报的事件
     */
    public static void dispatchPendingEvent(Context context){
        DeepLinkEvent deepLinkEvent = SdkSessionState.getInstance().getPendingDeepLinkEvent();
        if (deepLinkEvent != null){
            reportEvent(context,deepLinkEvent.getEventName(), deepLinkEvent.getParams());
            // Clearing the slot after reporting means a second call does not report the same event
            // twice.
            SdkSessionState.getInstance().setPendingDeepLinkEvent(null);
        }
    }

    public static void handleIntent(Context context, Intent intent){
        DeepLinkEvent deepLinkEvent = parseDeepLink(context, intent);
        if (deepLinkEvent == null) return;

        // The event is reported at once only while isNeedRelogin is true. Otherwise it replaces
        // any stored event and waits for dispatchPendingEvent.
        if (SdkSessionState.getInstance().isNeedRelogin()){
            reportEvent(context, deepLinkEvent.getEventName(), deepLinkEvent.getParams());
        }else {
            SdkSessionState.getInstance().setPendingDeepLinkEvent(deepLinkEvent);
        }
    }

    private static void reportEvent(Context context, String eventName, Map<String, String> params){
        if (params == null) {
            params = new HashMap<>();
        }
        // trackParams is copied before uid is added, and uid is then put into both maps, so both
        // reporters get the same contents. params is the caller's map, so the map of a stored
        // event also gains uid.
        Map<String, String> trackParams = new HashMap<>(params);
        PlayerBean playerBean = SdkSessionState.getInstance().getPlayerBean();
        if (playerBean != null){
            params.put("uid", playerBean.getPlayer_id());
            trackParams.put("uid", playerBean.getPlayer_id());
        }
        EventTracker.track(eventName, trackParams);
        EventReporter.reportEvent(context, eventName, params);
    }

    private static DeepLinkEvent parseDeepLink(Context context, Intent intent){
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Uri uri = intent.getData();
        String scheme = "tortatix" + XmlConfig.getFacebookAppId(context) + "://event";
        String linkUrl = uri.toString();
        if (TextUtils.isEmpty(linkUrl) || !linkUrl.startsWith(scheme)) return null;
        String eventName = uri.getQueryParameter("eventName");
        if (TextUtils.isEmpty(eventName)) return null;
        DeepLinkEvent deepLinkEvent = new DeepLinkEvent();
        deepLinkEvent.setEventName(eventName);
        // The query is split by hand on & and = with no URL decoding. For example,
        // ?eventName=login&uid=42 gives {eventName=login, uid=42}, with the event name kept as a
        // param. A pair a=b=c keeps only b, and a pair without = is dropped.
        int index = linkUrl.indexOf("?");
        if (index != -1){
            String queryStr = linkUrl.substring(index+1);
            String[] queryArray = queryStr.split("&");
            // params are only kept when the link carries at least two query pairs
            if (queryArray.length >= 2) {
                Map<String, String> queryMap = new HashMap<>();
                for (int i = 0; i < queryArray.length; i++) {
                    String[] keyValueArray = queryArray[i].split("=");
                    if (keyValueArray.length >= 2){
                        queryMap.put(keyValueArray[0], keyValueArray[1]);
                    }
                }
                deepLinkEvent.setParams(queryMap);
            }
        }
        LogUtils.info("--DeepLink--deepLink data : " + deepLinkEvent.toString());
        return deepLinkEvent;
    }

    public static boolean isDeepLinkResolvable(Context context){
        String scheme = "tortatix" + XmlConfig.getFacebookAppId(context) + "://event";
        // Starts as true, so an exception during resolution is only logged and the result stays
        // true. Only a null component makes it false.
        boolean result = true;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(scheme));
            ComponentName component = intent.resolveActivity(context.getPackageManager());
            if (component == null){
                result = false;
            }
        } catch (Exception e) {
            LogUtils.error("--DeepLink--" + e.getMessage());
        }
        return result;
    }

}
