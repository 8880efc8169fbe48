/*
 * Checks that LBSDK's static calls answer from LebianSdk's state while the game view is up. Before
 * each test, the Engine call record and LebianSdk's static fields are reset, BaseActivity starts,
 * and StartRenderGameTask runs until GameContext.GAME_VIEW is set. The tests then change LebianSdk
 * fields and compare LBSDK's answers, or wait for a download result to reach Engine.
 */
package com.brimemex.xxajh;

import android.os.Looper;

import com.excelliance.assetsonly.LebianSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import shell.BaseActivity;
import shell.GameContext;
import shell.nebula.task.StartRenderGameTask;
import standin.engine.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's calls on LBSDK, over the Lebian stand-in, with the game view up. */
@RunWith(RobolectricTestRunner.class)
public class LBSDKTest {
    private BaseActivity activity;

    @Before
    public void gameViewUp() throws Exception {
        Engine.reset();
        // Static fields outlive a single test in the same JVM, so each one is reset here before
        // the activity starts.
        LebianSdk.smallPackage = true;
        LebianSdk.downloadFinished = false;
        LebianSdk.currentDlSize = 0;
        LebianSdk.nextDownloadResult = LebianSdk.RESULT_SUCCESS;
        LBSDK.isDownloadFinish = false;
        GameContext.GAME_VIEW = null;
        activity = Robolectric.setupActivity(BaseActivity.class);
        new StartRenderGameTask().execute();
        // The loop waits at most about one second: 200 rounds of a 5 ms sleep plus a main-looper
        // idle. If the view never appears, the loop ends with GAME_VIEW still null.
        for (int i = 0; i < 200 && GameContext.GAME_VIEW == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answersFromTheSdkState() {
        assertTrue(LBSDK.IsSmallPagckage());
        LebianSdk.smallPackage = false;
        assertFalse(LBSDK.IsSmallPagckage());
        LebianSdk.currentDlSize = 1234;
        // The total size comes back as the string form of LebianSdk.totalSize.
        assertEquals(String.valueOf(LebianSdk.totalSize), LBSDK.GetTotalSize());
        assertEquals("1234", LBSDK.GetCurrentDlSize());
        // The cache path is the app's files directory plus lebian/res, with a trailing slash.
        assertEquals(new File(activity.getFilesDir(), "lebian/res").getAbsolutePath() + "/", LBSDK.GetResCachePath());
    }

    @Test
    public void resCachePathOnlyForAnExistingFile() throws Exception {
        String cache = LBSDK.GetResCachePath();
        new File(cache, "pak").mkdirs();
        new File(cache, "pak/Media1.pak").createNewFile();
        // For a file that exists, the call returns the cache directory itself. For an absent file,
        // it returns an empty string.
        assertEquals(cache, LBSDK.getLebianResCachePath("pak/Media1.pak"));
        assertEquals("", LBSDK.getLebianResCachePath("pak/Media2.pak"));
    }

    @Test
    public void fullDownloadResultReachesTheEngineOnTheGlThread() throws Exception {
        LBSDK.DownLoadFullRes();
        List<String> calls = Engine.calls("sendCommonMsgToClient");
        // Polls for about 2 s (400 rounds of 5 ms), because the result is delivered from another
        // thread.
        for (int i = 0; i < 400 && calls.isEmpty(); i++) {
            Thread.sleep(5);
            calls = Engine.calls("sendCommonMsgToClient");
        }
        // Exactly one engine call is expected: message 10001 with the download result quoted.
        assertEquals("[sendCommonMsgToClient(10001, \"" + LebianSdk.RESULT_SUCCESS + "\")]", calls.toString());
        assertTrue(new File(LBSDK.GetResCachePath(), "full_res.done").exists());
        // The finished state is read on the main thread: the first call answers the last known value.
        assertFalse(LBSDK.IsDownloadFinished());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LBSDK.IsDownloadFinished());
    }
}
