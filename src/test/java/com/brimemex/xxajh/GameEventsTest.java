/*
 * Drives the game through GameSession against StandInServer and checks what reaches the event
 * endpoint and the ad tracker. Each test starts a session or logs in, clears the recorded
 * requests, and then triggers the input under test: analytics calls, submitUserInfo, a new push
 * token or a deep link. It pumps the main looper so that network sends on worker threads finish.
 * It then looks up the request by its "k" field. The ad tracker shows in Robolectric's ShadowLog
 * only when its debug logging is on, so tests that read the log switch that logging on first.
 */
package com.brimemex.xxajh;

import android.content.Intent;
import android.net.Uri;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_lib.EASdkPlatform;
import com.tortatix.easdk_lib.push.EASdkFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import shell.GameContext;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the game reports: its analytics events, role data, push token and deep links. */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {

    /** The last event of this name at the stand-in event server, or null. */
    private static Map<String, String> event(String name) {
        // Walks every request in the order recorded and overwrites the match each time, so the
        // last request with this name wins. When no request matches, the result is null.
        Map<String, String> found = null;
        for (Map<String, String> r : StandInServer.requests("/dfga/event")) {
            if (name.equals(r.get("k"))) {
                found = r;
            }
        }
        return found;
    }

    private static void pushToken(String token) {
        // Creates the messaging service through Robolectric and calls onNewToken directly, as the
        // platform does when a token is refreshed.
        Robolectric.buildService(EASdkFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    @Test
    public void gameAnalyticsReachTheEventServerAndAdTrackers() throws Exception {
        GameSession.loggedIn();
        AdManager.getInstance().getTracker().setDebugEnabled(true);
        EASdkPlatform.getInstance().showLogEnable();
        // The requests made during login are cleared, so only the events logged below can match.
        StandInServer.clear();
        // From here on, analytics calls go through OneAnalyticsSDK.
        GameContext.ANALYTICS_SDK = new OneAnalyticsSDK();

        GameContext.ANALYTICS_SDK.logEvent("gameResReqBegin", "{\"url\":\"http://cdn/pak1\"}");
        GameContext.ANALYTICS_SDK.logEvent("roleLoginError", "{\"uid\":\"u1\",\"roleid\":\"r9\",\"level\":\"7\"}");
        GameContext.ANALYTICS_SDK.logEvent("openShop", "{\"shop\":\"gems\"}");
        GameContext.ANALYTICS_SDK.logEventAD("Create_role", "{\"lv\":\"3\"}");
        // Two seconds of pumping give the sends on worker threads time to reach the server.
        GameSession.pump(2);

        String resReq = event("gameResReqBegin").get("data");
        // The event keeps the url it was given and gains a status of "begin".
        assertTrue(resReq, resReq.contains("\"status\":\"begin\"") && resReq.contains("\"url\":\"http://cdn/pak1\""));
        String loginError = event("roleLoginError").get("data");
        // The expected uid is "20000001", not the "u1" passed in. The passed roleid "r9" must show
        // up as serverId.
        assertTrue(loginError, loginError.contains("\"uid\":\"20000001\"") && loginError.contains("\"serverId\":\"r9\""));
        assertTrue(event("openShop").get("data").contains("\"shop\":\"gems\""));
        boolean adTracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The |= operator makes any single matching log line enough. The ad event is logged
            // with an "af_" prefix, and its JSON field appears as lv=3.
            adTracked |= item.msg != null && item.msg.contains("appsflyerEvent : af_Create_role") && item.msg.contains("lv=3");
        }
        assertTrue("ad event handed to AppsFlyer", adTracked);
    }

    @Test
    public void roleDataFromSubmitUserInfoIsTracked() throws Exception {
        GameSession s = GameSession.loggedIn();
        // The token is stored before the role calls, because the set_info request made by
        // submitUserInfo carries it; the last assertion checks this.
        pushToken("fcm-role");
        StandInServer.clear();
        // Four calls with types 2, 1, 3 and 4. The first two carry level "1" and the last two
        // carry "2".
        s.sdk.submitUserInfo(s.game, 2, "Hero", "r1", "acc", "1", 0, 0, "s1", "1700000000");
        s.sdk.submitUserInfo(s.game, 1, "Hero", "r1", "acc", "1", 0, 0, "s1", "1700000000");
        s.sdk.submitUserInfo(s.game, 3, "Hero", "r1", "acc", "2", 0, 0, "s1", "1700000000");
        s.sdk.submitUserInfo(s.game, 4, "Hero", "r1", "acc", "2", 0, 0, "s1", "1700000000");
        GameSession.pump(2);

        for (String name : new String[]{"roleCreate", "roleLogin", "roleUpdate", "roleLogout"}) {
            Map<String, String> e = event(name);
            assertNotNull(name, e);
            assertTrue(name + " " + e.get("data"), e.get("data").contains("\"roleId\":\"r1\"")
                    && e.get("data").contains("\"roleName\":\"Hero\"") && e.get("data").contains("\"serverId\":\"s1\""));
        }
        // roleLogin carries level "1", so it comes from one of the first two calls.
        assertTrue(event("roleLogin").get("data").contains("\"roleLevel\":\"1\""));
        // The first set_info request after the clear carries the token stored above.
        assertEquals("fcm-role", StandInServer.requests("/v5.8/set_info").get(0).get("push_token"));
    }

    @Test
    public void newPushTokenIsStoredAndHandedToAppsFlyer() throws Exception {
        // No login is needed here; a bare session is enough to receive the token.
        GameSession s = new GameSession(shell.BaseActivity.class);
        com.appsflyer.AppsFlyerLib.getInstance().setDebugLog(true);
        pushToken("fcm-new-1");

        assertEquals("fcm-new-1", AppInfoPrefs.getFcmToken(s.game));
        // AppsFlyer's own log (debug log on, as a host turns it on) tells the token it was handed.
        boolean handed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // endsWith matches only the exact token, not one that merely starts with it.
            handed |= item.msg != null && item.msg.endsWith("Firebase Refreshed Token = fcm-new-1");
        }
        assertTrue("token handed to AppsFlyer", handed);
    }

    @Test
    public void deepLinkIsReportedOnceInitHasRun() throws Exception {
        // The query names the event through eventName and adds k=v. The test expects both to
        // appear in the event's data.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tortatix1234567890://event?eventName=Invite&k=v"));
        // The server is cleared before the session is built, because GameSession's constructor
        // already pumps the looper for about 3 s. The deep link is reported during that time, so
        // clearing afterwards would erase it.
        StandInServer.start();
        StandInServer.clear();
        new GameSession(Robolectric.buildActivity(shell.BaseActivity.class, link));

        Map<String, String> e = event("Invite");
        assertNotNull(e);
        assertTrue(e.get("data"), e.get("data").contains("\"k\":\"v\"") && e.get("data").contains("\"eventName\":\"Invite\""));
    }
}
