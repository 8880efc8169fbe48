/*
 * Checks that EASdkPlatform.openUrlByGame opens a page in a WebView, signed for the game, and that
 * the page's JavaScript bridge answers. The test puts a player into the SdkSessionState singleton,
 * opens the test page, and checks the loaded URL and headers. It then loads the page through
 * Browser and calls ActivitySDK.onJsAction with JSON requests. tearDown clears the player, because
 * the singleton outlives the test.
 */
package com.tortatix.easdk_lib.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_lib.EASdkPlatform;
import com.tortatix.easdk_lib.SdkSessionState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shell.BaseActivity;
import shell.thirdpart.PWRDWebActivitySDKTest;
import standin.StandInServer;
import standin.web.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherImplTest {

    @After
    public void tearDown() {
        // SdkSessionState is a singleton: without this, later tests in the same sandbox would
        // start with this test's player.
        SdkSessionState.getInstance().setPlayerBean(null);
    }

    @Test
    public void openUrlByGamePageGetsUserInfo() throws Exception {
        StandInServer.start();
        Activity game = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The player id 10000001 is what getUserMes must report back as "uid".
        SdkSessionState.getInstance().setPlayerBean(new Gson().fromJson("{\"player_id\":\"10000001\"}", PlayerBean.class));

        EASdkPlatform.getInstance().openUrlByGame(game, PWRDWebActivitySDKTest.TEST_PAGE, false);
        WebView web = PWRDWebActivitySDKTest.shownWebView(PWRDWebActivitySDKTest.TEST_PAGE);
        // Signed for the game, with the SDK's header.
        String gameId = XmlConfig.getGameId(game);
        // The URL carries the game's id followed by a "t" parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("game_id=" + gameId + "&t="));
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("headerdata"));

        Browser.Page page = Browser.load(web);
        assertEquals(200, page.status);
        // getUserMes answers code 0, with the current player's id and the game id in "data".
        JSONObject answer = new JSONObject(page.call("ActivitySDK", "onJsAction", "{\"funcname\":\"getUserMes\"}"));
        assertEquals(0, answer.getInt("code"));
        assertEquals("10000001", answer.getJSONObject("data").getString("uid"));
        assertEquals(gameId, answer.getJSONObject("data").getString("appId"));

        // An unknown funcname ("share") and a body that is not JSON are both answered with code
        // -1.
        answer = new JSONObject(page.call("ActivitySDK", "onJsAction", "{\"funcname\":\"share\"}"));
        assertEquals(-1, answer.getInt("code"));
        answer = new JSONObject(page.call("ActivitySDK", "onJsAction", "not json"));
        assertEquals(-1, answer.getInt("code"));
    }
}
