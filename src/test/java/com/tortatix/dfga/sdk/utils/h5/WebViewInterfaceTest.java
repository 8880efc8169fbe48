/*
 * Checks that a track message posted from a web page through the dfga JavaScript bridge reaches
 * the event endpoint, marked as coming from H5. The test first initialises EASdkPlatform on a
 * BaseActivity and waits for its callback. It then clears recorded requests, allows example.org,
 * loads the shared test page in a Browser and posts the message. tearDown destroys
 * PWRDWebActivitySDK so its state does not carry into other tests.
 */
package com.tortatix.dfga.sdk.utils.h5;

import android.app.Activity;

import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_lib.EASdkPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import shell.BaseActivity;
import shell.thirdpart.PWRDWebActivitySDK;
import shell.thirdpart.PWRDWebActivitySDKTest;
import standin.StandInServer;
import standin.web.Browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebViewInterfaceTest {

    @After
    public void tearDown() {
        PWRDWebActivitySDK.destroy();
    }

    @Test
    public void pageTrackCallReachesEventServer() throws Exception {
        StandInServer.start();
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        Activity game = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // One-element array, so the anonymous callback can set a flag that the test thread reads.
        final boolean[] ready = new boolean[1];
        EASdkPlatform.getInstance().initEASdk(game, new IEASdkAPICallback.ISdkInitCallback() {
            @Override
            public void onInitFinish() {
                ready[0] = true;
            }
        });
        // Polls up to 100 times, sleeping 100 ms and running the main looper each time, so the
        // wait lasts about 10 s at most.
        for (int i = 0; i < 100 && !ready[0]; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ready[0]);
        // Cleared after init, so the init's own requests are not counted below.
        StandInServer.clear();

        // Allows example.org before the page is loaded and the bridge is called.
        PWRDWebActivitySDK.setWebSecurityDomains("example.org");
        Browser.Page page = Browser.load(PWRDWebActivitySDKTest.show(PWRDWebActivitySDKTest.TEST_PAGE));
        page.call("dfga", "postMessage", "{\"type\":\"track\",\"data\":{\"key\":\"webTest\",\"page\":\"test\"}}");

        // The SDK's own start-up events (e.g. startGame) may still arrive: only the page's track counts.
        List<Map<String, String>> events = tracks();
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(100);
            events = tracks();
        }
        assertEquals(1, events.size());
        assertTrue(events.get(0).get("data"), events.get(0).get("data").contains("\"key\":\"webTest\""));
        assertTrue(events.get(0).get("data").contains("\"" + com.tortatix.dfga.sdk.utils.ParamKeys.FROM_H5 + "\":\"true\""));
    }

    /**
     * Keeps only /dfga/event requests whose k field is track, dropping other event kinds.
     */
    private static List<Map<String, String>> tracks() {
        List<Map<String, String>> tracks = new java.util.ArrayList<>();
        for (Map<String, String> event : StandInServer.requests("/dfga/event")) {
            if ("track".equals(event.get("k")))
                tracks.add(event);
        }
        return tracks;
    }
}
