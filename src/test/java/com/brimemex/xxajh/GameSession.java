package com.brimemex.xxajh;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.tortatix.easdk_base.utils.CallGuard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import standin.engine.Engine;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper, not a test: the game as the engine drives it. A game activity, the channel SDK
 * (OneSDK) initialised on it, and a login as a user makes it (terms, guest, the recovery-code
 * hint), against the stand-in server. The host's part: Facebook's init provider, the storage
 * permission granted, started screens opened, the main looper and its clock driven.
 */
public final class GameSession {
    public final Activity game;
    public final OneSDK sdk = new OneSDK();
    private final List<Activity> screens = new ArrayList<>();
    private static int logins;

    public GameSession(Class<? extends Activity> gameClass) throws Exception {
        this(Robolectric.buildActivity(gameClass));
    }

    /** As MainActivity does (its base fills GameContext): the channel's init, then its onCreate. */
    public GameSession(org.robolectric.android.controller.ActivityController<? extends Activity> controller) throws Exception {
        StandInServer.start();
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        game = controller.setup().get();
        sdk.init(game, null);
        sdk.onCreate(game);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    public static GameSession loggedIn() throws Exception {
        return new GameSession(shell.BaseActivity.class).login();
    }

    /**
     * The engine's login, answered as a user does: the terms screen (agree all), guest login and
     * its recovery-code hint; a login the SDK remembers goes through on its own.
     */
    public GameSession login() throws Exception {
        int before = Engine.calls("setAccountString").size();
        // The SDK drops an API call repeated within a second by the device's uptime clock, which
        // each test starts anew: each login comes later on it than the one before.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(10 * ++logins));
        sdk.login(game, 21);
        for (int step = 0; step < 10 && Engine.calls("setAccountString").size() == before; step++) {
            pump(1.5);
            open();
            androidx.appcompat.app.AlertDialog alert = latestAlert();
            if (alert != null) {
                alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (find("ea_lib_btn_agree_all") != null) {
                click("ea_lib_btn_agree_all");
            } else if (find("ea_guest_login") != null) {
                click("ea_guest_login");
            }
        }
        if (Engine.calls("setAccountString").size() == before) {
            StringBuilder paths = new StringBuilder();
            for (java.util.Map<String, String> r : StandInServer.requests("/")) paths.append(r.get("path")).append(' ').append(r.get("k") == null ? "" : r.get("k")).append(", ");
            throw new AssertionError("not logged in; " + paths + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return this;
    }

    /**
     * The role entered (a push token already stored, so submitUserInfo needs no Firebase app),
     * then the engine's pay, with the stand-in's requests and the log cleared before it and the
     * ad tracker's debug log on: what AppsFlyer / Facebook / Firebase are handed shows there.
     */
    public GameSession pay(String cpOrderId, String productId) throws Exception {
        Robolectric.buildService(com.tortatix.easdk_lib.push.EASdkFirebaseMessagingService.class).create().get().onNewToken("fcm-pay");
        sdk.submitUserInfo(game, 1, "Hero", "r1", "acc", "10", 5, 2, "s1", "1700000000");
        pump(1);
        StandInServer.clear();
        org.robolectric.shadows.ShadowLog.clear();
        com.tortatix.easdk_lib.EASdkPlatform.getInstance().showLogEnable();
        com.tortatix.ad_statistics.AdManager.getInstance().getTracker().setDebugEnabled(true);
        sdk.pay(game, cpOrderId, productId, 7, "Gems", 1);
        pump(3);
        return this;
    }

    /** The latest dialog if it is a showing AlertDialog, else null. */
    public static androidx.appcompat.app.AlertDialog latestAlert() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof androidx.appcompat.app.AlertDialog && d.isShowing() ? (androidx.appcompat.app.AlertDialog) d : null;
    }

    /** Opens the screens started since the last call; the last one opened. */
    @SuppressWarnings("unchecked")
    public Activity open() throws Exception {
        Activity last = null;
        Intent next;
        while ((next = shadowOf(game).getNextStartedActivity()) != null
                || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            last = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            screens.add(last);
        }
        return last;
    }

    /** The shown view of this id on the topmost open screen that has one, or null. */
    public View find(String idName) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i);
            View v = a.isFinishing() ? null : a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public void click(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on the open screens");
        }
        v.performClick();
    }

    /** Forgets the SDK's guard against repeated calls, whose times outlive a test on a clock that starts anew in each. */
    public static void forgetRecentCalls() throws Exception {
        Field calls = CallGuard.class.getDeclaredField("lastCalls");
        calls.setAccessible(true);
        ((Map<?, ?>) calls.get(null)).clear();
    }

    /** Runs the main looper for the given simulated and real time (network answers come on worker threads). */
    public static void pump(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(60);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
