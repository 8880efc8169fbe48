package com.brimemex.xxajh;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.facebook.internal.NativeProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.engine.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's shareByType: the share target or Facebook's dialog, the result back to the game. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void lineMessageGoesToTheLineApp() throws Exception {
        GameSession s = new GameSession(shell.BaseActivity.class);
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // Registers the package with Robolectric's package manager, so shareByType sees the target
        // app as installed.
        shadowOf(s.game.getPackageManager()).installPackage(line);
        // Reset after the session is built, so Engine.calls holds only what the share itself
        // sends.
        Engine.reset();

        s.sdk.shareByType(3, "Join me", "https://game.example/invite");
        GameSession.pump(1);

        Intent sent = shadowOf(s.game).getNextStartedActivity();
        assertEquals("line://msg/text/Join me https://game.example/invite", sent.getData().toString());
        assertEquals("[sendLuaShareResult(\"success\", \"3\")]", Engine.calls("sendLuaShareResult").toString());
    }

    @Test
    public void facebookLinkSharedThroughTheDialogReachesTheGame() throws Exception {
        GameSession s = new GameSession(shell.BaseActivity.class);
        Engine.reset();

        s.sdk.shareByType(1, "", "https://game.example/invite");
        GameSession.pump(1);

        ShadowActivity.IntentForResult dialog = shadowOf(s.game).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", dialog.intent.getComponent().getClassName());
        // The result comes with the dialog's answer, not before.
        assertTrue(Engine.calls("sendLuaShareResult").isEmpty());
        // Facebook's dialog answers "posted" for its call; the game hands the result on as MainActivity does.
        Bundle posted = new Bundle();
        posted.putString("postId", "post-1");
        // NativeProtocol builds the answer for the dialog's own call intent, and the dialog's
        // requestCode routes it back, so the result matches the request it started.
        Intent answer = NativeProtocol.createProtocolResultIntent(dialog.intent, posted, null);
        s.sdk.onActivityResult(s.game, dialog.requestCode, Activity.RESULT_OK, answer);
        GameSession.pump(1);
        assertEquals("[sendLuaShareResult(\"success\", \"1\")]", Engine.calls("sendLuaShareResult").toString());
    }
}
