package com.tortatix.easdk_lib.event;

import android.content.Context;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.ad_statistics.AdTracker;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_lib.login.SdkInitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's event tracking behind the track* calls of EASdkPlatform. Game and role events go to
 * the analytics client (DfgaPlatform, through EventReporter); ad events go to the ad SDKs through
 * the AdTracker registered in AdManager, and are dropped while none is registered.
 */
public final class EventTracker {

    private EventTracker() {
    }

    /**
     * Runs after the analytics client is set up; init goes on with step.
     */
    public static void init(Context context, SdkInitHelper.InitStep step) {
        LogUtils.info("-EventTracker- init");
        step.execute();
    }

    public static void trackFirebaseEvent(String eventName, HashMap<String, Object> params) {
        AdTracker tracker = AdManager.getInstance().getTracker();
        if (tracker != null) {
            tracker.trackFirebaseEvent(eventName, params);
        }
    }

    public static void trackFacebookEvent(String eventName, HashMap<String, Object> params) {
        AdTracker tracker = AdManager.getInstance().getTracker();
        if (tracker != null) {
            tracker.trackFacebookEvent(eventName, params);
        }
    }

    public static void trackAppsflyerEvent(String eventName, HashMap<String, Object> params) {
        AdTracker tracker = AdManager.getInstance().getTracker();
        if (tracker != null) {
            tracker.trackAppsFlyerEvent(eventName, params);
        }
    }

    /**
     * An ad event for all ad SDKs.
     */
    public static void trackAd(String eventName, HashMap<String, Object> params) {
        AdTracker tracker = AdManager.getInstance().getTracker();
        if (tracker != null) {
            tracker.trackEvent(eventName, params);
        }
    }

    /**
     * Like trackAd, for string parameters.
     */
    public static void track(String eventName, Map<String, String> params) {
        HashMap<String, Object> values = new HashMap<>();
        if (params != null) {
            values.putAll(params);
        }
        trackAd(eventName, values);
    }

    /**
     * A game event under the game's own name; params are copied, so the caller's map is left as
     * it was.
     */
    public static void trackEvent(Context context, String eventName, Map<String, String> params) {
        Map<String, String> props = new HashMap<>();
        if (params != null) {
            props.putAll(params);
        }
        EventReporter.reportEvent(context, eventName, props);
    }

    /**
     * Server list request of the game: event gameGetServerList + stage ("begin" gives
     * gameGetServerListBegin), with the stage, the url, a code and a message.
     */
    public static void trackServerList(Context context, String status, String url, String code, String message) {
        trackStage(context, "gameGetServerList", status, url, code, message);
    }

    /**
     * Resource request of the game: event gameResReq + stage.
     */
    public static void trackResReq(Context context, String status, String url, String code, String message) {
        trackStage(context, "gameResReq", status, url, code, message);
    }

    /**
     * Asset update of the game: event gameUpdateAsset + stage.
     */
    public static void trackAssetUpdate(Context context, String status, String url, String code, String message) {
        trackStage(context, "gameUpdateAsset", status, url, code, message);
    }

    /**
     * Resource decoding of the game: event gameResDec + stage, with the stage only.
     */
    public static void trackResDec(Context context, String status) {
        Map<String, String> props = new HashMap<>();
        props.put("status", status);
        EventReporter.reportEvent(context, "gameResDec" + capitalize(status), props);
    }

    public static void trackRoleCreate(Context context, String playerId, String serverId, String serverName,
                                       String roleId, String roleName, String roleLevel, String vipLevel) {
        Map<String, String> props = roleProps(playerId, serverId, serverName, roleId, roleName);
        props.put("roleLevel", roleLevel);
        props.put("vipLevel", vipLevel);
        EventReporter.reportEvent(context, "roleCreate", props);
    }

    public static void trackRoleLogin(Context context, String playerId, String serverId, String serverName,
                                      String roleId, String roleName, String roleLevel, String vipLevel) {
        Map<String, String> props = roleProps(playerId, serverId, serverName, roleId, roleName);
        props.put("roleLevel", roleLevel);
        props.put("vipLevel", vipLevel);
        EventReporter.reportEvent(context, "roleLogin", props);
    }

    public static void trackRoleLoginError(Context context, String playerId, String serverId, String serverName,
                                           String roleId, String roleName, String roleLevel, String vipLevel,
                                           String operate, String errorMessage) {
        Map<String, String> props = roleProps(playerId, serverId, serverName, roleId, roleName);
        props.put("roleLevel", roleLevel);
        props.put("vipLevel", vipLevel);
        props.put("operate", operate);
        props.put("errorMessage", errorMessage);
        EventReporter.reportEvent(context, "roleLoginError", props);
    }

    public static void trackRoleLogout(Context context, String playerId, String serverId, String serverName,
                                       String roleId, String roleName) {
        EventReporter.reportEvent(context, "roleLogout", roleProps(playerId, serverId, serverName, roleId, roleName));
    }

    public static void trackRoleUpdate(Context context, String playerId, String serverId, String serverName,
                                       String roleId, String roleName) {
        EventReporter.reportEvent(context, "roleUpdate", roleProps(playerId, serverId, serverName, roleId, roleName));
    }

    private static void trackStage(Context context, String event, String status, String url, String code, String message) {
        Map<String, String> props = new HashMap<>();
        props.put("status", status);
        props.put("url", url);
        props.put("code", code);
        props.put("message", message);
        EventReporter.reportEvent(context, event + capitalize(status), props);
    }

    private static Map<String, String> roleProps(String playerId, String serverId, String serverName,
                                                 String roleId, String roleName) {
        Map<String, String> props = new HashMap<>();
        props.put("uid", playerId);
        props.put("serverId", serverId);
        props.put("serverName", serverName);
        props.put("roleId", roleId);
        props.put("roleName", roleName);
        return props;
    }

    /**
     * "begin" gives "Begin"; null or empty gives "".
     */
    private static String capitalize(String status) {
        if (status == null || status.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(status.charAt(0)) + status.substring(1);
    }
}
