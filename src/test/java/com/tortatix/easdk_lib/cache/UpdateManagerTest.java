package com.tortatix.easdk_lib.cache;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brimemex.xxajh.GameSession;
import com.brimemex.xxajh.R;
import com.brimemex.xxajh.WebPayGame;
import com.tortatix.easdk_base.bean.VersionDataBean;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.JsonUtils;
import com.tortatix.easdk_lib.SdkSessionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;
import standin.engine.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The forced APK update of a login, on a build that downloads it itself (media id not Google's). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @After
    public void noUpdate() {
        StandInServer.setOption(StandInServer.OPT_LOWEST_VERSION_CODE, null);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The SDK server asks for a version above the app's (32): the engine's login shows the update
     * notice instead of the login; its OK downloads the APK from the stand-in and, as the host
     * has not yet allowed installs from this app, asks for that permission to install it.
     */
    @Test
    public void loginNeedingNewerApkDownloadsItAndAsksToInstall() throws Exception {
        StandInServer.start();
        StandInServer.setOption(StandInServer.OPT_LOWEST_VERSION_CODE, "1000");
        GameSession s = new GameSession(WebPayGame.class);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        StandInServer.clear();

        s.sdk.login(s.game, 21);
        GameSession.pump(1.5);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("A new version is available.", message(update));
        ((AlertDialog) update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameSession.pump(3);

        assertEquals(1, StandInServer.requests("/apk/update.apk").size());
        File apk = new File(UpdateManager.getApkDir(s.game), "iwplay.apk");
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(s.game.getString(R.string.ea_lib_install_permission_hint_text), message(ask));
        assertEquals(0, Engine.calls("setAccountString").size());
    }

    /** A finished download of an older (larger) version, left with its stored size, is fetched anew. */
    @Test
    public void leftoverApkOfAnOlderVersionIsDownloadedAnew() throws Exception {
        StandInServer.start();
        StandInServer.setOption(StandInServer.OPT_LOWEST_VERSION_CODE, "1000");
        GameSession s = new GameSession(WebPayGame.class);
        File apk = new File(UpdateManager.getApkDir(s.game), "iwplay.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[4096]);
        AppInfoPrefs.setApkUpdateDownloadSize(s.game, 4096);
        confirmUpdate(s);
        assertArrayEquals(served(), Files.readAllBytes(apk.toPath()));
    }

    /** A download that keeps failing (the file is gone from the server) closes its progress and says so. */
    @Test
    public void failedApkDownloadClosesItsProgressAndSaysSo() throws Exception {
        StandInServer.start();
        GameSession s = new GameSession(WebPayGame.class);
        SdkSessionState.getInstance().setVersionData(JsonUtils.fromJson("{\"update_url\":\"" + StandInServer.url("/gone/update.apk")
                + "\",\"lowest_version_code\":1000,\"message\":\"New\"}", VersionDataBean.class));
        confirmUpdate(s);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(s.game.getString(R.string.ea_lib_not_install_new_apk_hint_text), ShadowToast.getTextOfLatestToast());
    }

    /** Logs in (the guard against repeated calls forgets an earlier test's) and confirms the update notice. */
    private static void confirmUpdate(GameSession s) throws Exception {
        GameSession.forgetRecentCalls();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        s.sdk.login(s.game, 21);
        GameSession.pump(1.5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameSession.pump(3);
    }

    private static byte[] served() throws Exception {
        try (InputStream in = new URL(StandInServer.url("/apk/update.apk")).openStream()) {
            return in.readAllBytes();
        }
    }
}
