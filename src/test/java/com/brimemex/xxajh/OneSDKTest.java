package com.brimemex.xxajh;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.util.exception.OrderParamsException;
import com.tortatix.easdk_lib.EASdkPlatform;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.task.GuestLoginTask;
import com.tortatix.easdk_lib.ui.ActivityLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import shell.GameContext;
import standin.StandInServer;
import standin.engine.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's channel SDK (OneSDK) from MainActivity, through the OneSDK core and the EASdk channel
 * to the account SDK, against the stand-in servers and the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OneSDKTest {

    /**
     * The core refuses an init (and any action) repeated within 2 s of real time: each test, and
     * the test class run before this one, may have just acted. The SDK's own guard goes by
     * SystemClock, which restarts with each test here (never on a device): each test starts
     * later on it than the one before.
     */
    private static long lastStart = System.currentTimeMillis();
    private static int runs;

    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void startGame() throws Exception {
        Thread.sleep(Math.max(0, lastStart + 2100 - System.currentTimeMillis()));
        lastStart = System.currentTimeMillis();
        ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
        StandInServer.start();
        StandInServer.clear();
        Engine.reset();
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
    }

    @After
    public void endGame() {
        controller.pause().stop().destroy();
    }

    private static void pump(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** OneSDK's init ends after its 3 s splash. */
    private void initialised() throws InterruptedException {
        for (int i = 0; i < 80 && Engine.calls("setDeviceMsg").isEmpty(); i++) {
            pump(1);
        }
    }

    /**
     * The game's login: the SDK opens its login screen; there the guest login runs (what its guest
     * button starts once storage is granted) and the player confirms its notice.
     */
    private void login() throws Exception {
        GameContext.SDK.login(game, 21);
        Intent screen = null;
        for (int i = 0; i < 50 && screen == null; i++) {
            pump(1);
            screen = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(ActivityLogin.class.getName(), screen.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(ActivityLogin.class, screen).setup().get();
        new GuestLoginTask(login).execute();
        // Taken once: worker threads run on, so a second look may no longer find it.
        androidx.appcompat.app.AlertDialog notice = null;
        for (int i = 0; i < 50 && (notice = GameSession.latestAlert()) == null; i++) {
            pump(1);
        }
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && Engine.calls("setAccountString").isEmpty(); i++) {
            pump(1);
        }
    }

    private static List<Map<String, String>> orders() {
        return StandInServer.requests("/onesdk/order/create");
    }

    @Test
    public void initRunsTheSdkInitThroughTheChannel() throws Exception {
        initialised();
        assertEquals(1, Engine.calls("setDeviceMsg").size());
        assertTrue(Engine.calls("setDeviceMsg").get(0).contains("\"channelId\":21,\"channelName\":\"easdk\""));
        // EASdkPlatform's init reached the account server.
        assertFalse(StandInServer.requests("/v5.8/get_config").isEmpty());
    }

    @Test
    public void loginHandsTheLoggedInUserToTheEngine() throws Exception {
        initialised();
        login();
        String player = SdkSessionState.getInstance().getPlayerBean().getPlayer_id();
        List<Map<String, String>> checks = StandInServer.requests("/onesdk/login/check");
        assertEquals(1, checks.size());
        assertEquals(player, checks.get(0).get("channel_user_id"));
        List<String> accounts = Engine.calls("setAccountString");
        assertEquals(1, accounts.size());
        assertTrue(accounts.get(0), accounts.get(0).contains("\"userId\":\"" + GameContext.SDK.getUserId() + "\""));
        assertFalse(GameContext.SDK.getUserId().isEmpty());
    }

    @Test
    public void logoutEndsInAccountChange() throws Exception {
        initialised();
        login();
        GameContext.SDK.logout(game);
        pump(20);
        assertEquals(1, Engine.calls("accountChange").size());
        assertFalse(EASdkPlatform.getInstance().getLoginStatus());
        assertEquals("", GameContext.SDK.getUserId());
    }

    /** The SDK's own switch account (user centre) ends the game's login too (forceLogout). */
    @Test
    public void switchAccountInTheSdkEndsInAccountChange() throws Exception {
        initialised();
        login();
        assertEquals(1, GameContext.SDK.commonInterfaceFun(5, ""));
        pump(10);
        assertEquals(1, Engine.calls("accountChange").size());
        assertEquals("", GameContext.SDK.getUserId());
    }

    /** The OneSDK log file starts once the game is granted storage (the core's request code 65537). */
    @Test
    public void grantedStorageStartsTheLogFile() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        game.onRequestPermissionsResult(65537, storage, granted);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "OneSDK/log/" + game.getPackageName() + ".log").exists());
    }

    @Test
    public void payPlacesAnOrderAndStartsTheSdkPay() throws Exception {
        initialised();
        login();
        StandInServer.clear();
        GameContext.SDK.pay(game, "cp-1", "xxajh_gem_60", 3, "60 Gems", 1);
        pump(40);
        assertEquals(1, orders().size());
        assertEquals("cp-1", orders().get(0).get("cp_order_id"));
        assertEquals(GameContext.SDK.getUserId(), orders().get(0).get("user_id"));
        // The SDK's pay: its own order on the account server for the game's order, then the
        // billing stand-in, which answers unpaid.
        List<Map<String, String>> sdkOrders = StandInServer.requests("/v5.8/order/googleplay/init");
        assertEquals(1, sdkOrders.size());
        assertEquals("cp-1", sdkOrders.get(0).get("game_order_id"));
        assertEquals("easdk: " + OneSDKLocalConfig.getInstance().CORE_PAY_ERROR, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesBeforeInitAndBeforeLogin() throws Exception {
        GameContext.SDK.login(game, 21);
        assertEquals(OneSDKLocalConfig.getInstance().CORE_NO_INIT, ShadowToast.getTextOfLatestToast());
        initialised();
        assertNull(shadowOf(game).getNextStartedActivity());
        GameContext.SDK.pay(game, "cp-2", "xxajh_gem_60", 3, "60 Gems", 1);
        pump(10);
        assertEquals(OneSDKLocalConfig.getInstance().CORE_NO_LOGIN, ShadowToast.getTextOfLatestToast());
        assertTrue(orders().isEmpty());
    }

    @Test
    public void refusesBadOrderParamsAndASecondPayWithin2s() throws Exception {
        initialised();
        login();
        // The refusal reaches the game as thrown, not wrapped by the API's proxy.
        assertThrows(OrderParamsException.class, () -> GameContext.SDK.pay(game, "cp-3", "xxajh_gem_60", 3, "60 Gems", 0));
        Thread.sleep(2100);
        GameContext.SDK.pay(game, "cp-4", "xxajh_gem_60", 3, "60 Gems", 1);
        GameContext.SDK.pay(game, "cp-5", "xxajh_gem_60", 3, "60 Gems", 1);
        pump(30);
        assertEquals(1, orders().size());
        assertEquals("cp-4", orders().get(0).get("cp_order_id"));
    }
}
