package com.tortatix.easdk_lib.cache;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brimemex.xxajh.GameSession;
import com.brimemex.xxajh.R;
import com.brimemex.xxajh.WebPayGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;
import standin.engine.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
        byte[] served;
        try (InputStream in = new URL(StandInServer.url("/apk/update.apk")).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(s.game.getString(R.string.ea_lib_install_permission_hint_text), message(ask));
        assertEquals(0, Engine.calls("setAccountString").size());
    }
}
