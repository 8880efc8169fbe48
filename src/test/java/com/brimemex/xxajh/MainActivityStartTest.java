/*
 * Launches MainActivity under Robolectric and follows it through start-up into the game. Before
 * each test, host() resets the static GameContext fields, the Engine call record, the media info,
 * the network type and the storage grant. Each test sets ShadowVersionCheckAndDownload's results,
 * launches the activity and drives it through runUntil. On each tick, runUntil advances the
 * looper, fires surfaceCreated once for each new non-game SurfaceView, records which screens
 * appeared, and collects each new progress text. dialog, press and answerPermission wait for
 * prompts and answer them. end() waits for a version task that is still running, so it cannot
 * spill into the next test.
 */
package com.brimemex.xxajh;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

import shell.GameContext;
import shell.nebula.opengles.NebulaGameGLSurfaceView;
import standin.StandInServer;
import standin.engine.Engine;
import standin.engine.ShadowVersionCheckAndDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's start-up as a player meets it: splash, storage permission, the version check
 * with its dialogs and progress texts (the engine's updater is the stand-in in standin.engine),
 * the game view, the repair button.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    /**
     * Both storage permissions are granted in host() and denied again by the tests that exercise
     * the prompt.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Surfaces already given surfaceCreated. Each surface gets the callback only once.
     */
    private final Set<SurfaceView> surfaces = new HashSet<>();
    /**
     * Progress texts in the order shown, with consecutive repeats dropped.
     */
    private final List<String> progress = new ArrayList<>();
    /**
     * Insertion order with repeats dropped, so this reads as the sequence of distinct screens that
     * were seen.
     */
    private final Set<String> screens = new LinkedHashSet<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void host() {
        // The start may fail when the port is already served; the test then uses that server.
        try {
            StandInServer.start();
        } catch (IllegalStateException e) {
            // another process serves the port
        }
        Engine.reset();
        // Printing is switched off for the test and switched back on in end().
        Engine.print = false;
        // GameContext's fields are static and survive between tests. They are reset so that
        // gameView() waits for this test's own view.
        GameContext.GAME_VIEW = null;
        GameContext.GAME_CG_PLAYER = null;
        GameContext.DIALOG_REPAIR = null;
        GameContext.TASK_VERSION_AND_DOWNLOAD = null;
        GameContext.CAN_RENDER_FRAME = false;
        // Every media source reports a 3000 ms duration, so the splash video can play and finish
        // in simulated time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        // Wi-Fi is the default, so the metered-update prompt appears only in the test that
        // switches to mobile.
        network(ConnectivityManager.TYPE_WIFI);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @After
    public void end() throws Exception {
        // Let a check that is still running end before the next test.
        if (GameContext.TASK_VERSION_AND_DOWNLOAD != null)
            GameContext.TASK_VERSION_AND_DOWNLOAD.get();
        Engine.print = true;
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void launch() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main looper (and the host's part for new surfaces) until done, at most ~60 s of app time. */
    private boolean runUntil(BooleanSupplier done) throws Exception {
        // 600 ticks of 100 ms each come to about 60 s of simulated time.
        return runUntil(done, 600);
    }

    private boolean runUntil(BooleanSupplier done, int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            // The condition is checked before each tick, so one that is already true returns
            // without moving the clock.
            if (done.getAsBoolean())
                return true;
            // The real sleep lets worker threads progress, while the idle call advances the main
            // looper's clock.
            Thread.sleep(8);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (SurfaceView view : find(activity.getWindow().getDecorView(), SurfaceView.class)) {
                // Each surface is labelled "game view" for the GL view. Other surfaces are
                // labelled "CG" while a CG player exists and "splash" otherwise.
                screens.add(view instanceof NebulaGameGLSurfaceView ? "game view" : GameContext.GAME_CG_PLAYER != null ? "CG" : "splash");
                // The game view is skipped. For other views, add() returns false when the view has
                // been seen before, so its callbacks never fire twice.
                if (view instanceof NebulaGameGLSurfaceView || !surfaces.add(view))
                    continue;
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                // The callbacks are iterated over a copy, so a callback that adds or removes
                // callbacks cannot break the loop.
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
                    callback.surfaceCreated(holder);
            }
            String text = text(R.id.progress_text);
            // A text is recorded only when it differs from the last one, so a steady text counts
            // once.
            if (!text.isEmpty() && (progress.isEmpty() || !text.equals(progress.get(progress.size() - 1))))
                progress.add(text);
        }
        // One final check after the last tick decides the result.
        return done.getAsBoolean();
    }

    private boolean gameView() throws Exception {
        return runUntil(() -> GameContext.GAME_VIEW != null);
    }

    /** The shown dialog whose title is, or whose message starts with, the text. */
    private AlertDialog dialog(String text) throws Exception {
        // A one-element array lets the lambda hand out the dialog it found.
        AlertDialog[] found = new AlertDialog[1];
        assertTrue("dialog " + text, runUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A dialog matches on an exact title or on a message prefix. String.valueOf turns
                // a missing title into "null", so that case never matches.
                if (d.isShowing() && d instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
                        || String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith(text)))
                    found[0] = (AlertDialog) d;
            }
            // When several dialogs match, the last showing one in the list is kept.
            return found[0] != null;
        }));
        return found[0];
    }

    private void press(AlertDialog dialog, int which) {
        // Idling after the click runs the work that the button's handler posted to the main
        // looper.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns an empty string when the view is absent, which runUntil skips.
        return view == null ? "" : view.getText().toString();
    }

    /** The system's permission prompt, answered; the request goes out from PermissionUtil's fragment. */
    private void answerPermission(boolean grant) throws Exception {
        List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
        assertTrue(runUntil(() -> {
            // Robolectric records a permission request as an activity started for result with this
            // action.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction()))
                asked.add(started);
            return !asked.isEmpty();
        }));
        String[] names = asked.get(0).intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++)
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The grant is applied to the application as well, so later permission checks agree with
        // the answer given.
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("com.tortatix.permission.newapi.PermissionFragment");
        // Only the low 16 bits of the recorded request code are passed to the fragment.
        fragment.onRequestPermissionsResult(asked.get(0).requestCode & 0xffff, names, results);
    }

    @Test
    public void startsThroughSplashPermissionAndUpdateToTheGameView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Denied, so that launching the activity raises the permission prompt.
        shadowOf(app).denyPermissions(STORAGE);
        ShadowVersionCheckAndDownload.resCheckResult = 9009;
        // 2048 KB is shown in the progress text as 2.00MB.
        ShadowVersionCheckAndDownload.resSizeKB = 2048;
        ShadowVersionCheckAndDownload.upVersion = "1.0.110.0001";
        launch();
        // The loading layout shows at start and must be gone once the game view is up.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_root).getVisibility());
        answerPermission(true);
        assertTrue(gameView());
        // Each screen is listed once, in the order it first appeared.
        assertEquals("[splash, CG, game view]", screens.toString());
        String shown = progress.toString();
        assertTrue(shown, shown.contains("Downloading game media(3/3)...") && shown.contains("B/1.00KB"));
        assertTrue(shown, shown.contains("Updating resources(1/2)...") && shown.contains("Updating resources(2/2)...")
                && shown.contains("B/2.00MB"));
        assertEquals("Latest version: 1.0.110.0001", text(R.id.version_new));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_root).getVisibility());
        // Two pak updates, matching the steps 1/2 and 2/2 shown above.
        assertEquals(2, Engine.calls("clientUpdateResPakNew").size());
        assertTrue(GameContext.CAN_RENDER_FRAME);
        // Files shipped in the assets were copied out before the check.
        assertTrue(new File(GameContext.PATH_EXTERNAL_STORAGE, "config/client.cfg").exists());
    }

    @Test
    public void splashVideoThatCannotPlayStillLeadsToTheGame() throws Exception {
        // With no media info, the splash video cannot play, yet start-up must still reach the
        // game.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        launch();
        assertTrue(gameView());
    }

    @Test
    public void refusedStoragePermissionEndsTheActivity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        launch();
        answerPermission(false);
        // A refusal leads to a dialog with the permission_denied text, and its positive button
        // ends the activity.
        press(dialog(activity.getString(R.string.permission_denied)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // 60 ticks, about 6 s of simulated time, show that nothing starts after the activity ends.
        runUntil(() -> false, 60);
        assertTrue(Engine.calls("init").isEmpty());
        assertNull(GameContext.GAME_VIEW);
    }

    @Test
    public void meteredUpdateOver10MBAsksFirstAndCancelEndsTheActivity() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        ShadowVersionCheckAndDownload.resCheckResult = 9009;
        // 20480 KB is 20.00 MB, above the 10 MB at which a mobile network asks first.
        ShadowVersionCheckAndDownload.resSizeKB = 20480;
        launch();
        AlertDialog ask = dialog("Update");
        assertEquals("You are not on Wi-Fi. Download size: 20.00MB", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Waiting for the check to end makes the empty call list final.
        GameContext.TASK_VERSION_AND_DOWNLOAD.get();
        assertTrue(Engine.calls("clientUpdateResPakNew").isEmpty());
    }

    @Test
    public void failedCheckOffersRetryWhichChecksAgain() throws Exception {
        ShadowVersionCheckAndDownload.resCheckResult = 202;
        launch();
        AlertDialog failed = dialog("Download failed");
        assertEquals("Cancel", failed.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The result is switched before Retry is pressed, so the second check succeeds.
        ShadowVersionCheckAndDownload.resCheckResult = 100;
        press(failed, DialogInterface.BUTTON_POSITIVE);
        assertTrue(gameView());
        // One failed check plus one after the retry.
        assertEquals(2, Engine.calls("shellCheckVersion").size());
    }

    @Test
    public void codePakThatCannotBeUnpackedFailsTheUpdate() throws Exception {
        ShadowVersionCheckAndDownload.codeCheckResult = 105;
        launch();
        // A folder where the pak's file goes makes the unpacking fail.
        new File(GameContext.PATH_APP_INSIDE, "code.version").mkdirs();
        dialog("Update failed");
        // The code version change never reaches the engine, and the game view never appears.
        assertTrue(Engine.calls("setCodeVersionChange").isEmpty());
        assertNull(GameContext.GAME_VIEW);
    }

    private AlertDialog repairDialog() throws Exception {
        // A slow update keeps the check (and the repair button) on screen.
        ShadowVersionCheckAndDownload.resCheckResult = 9999;
        ShadowVersionCheckAndDownload.resSizeKB = 1024;
        launch();
        View repair = activity.findViewById(R.id.repair);
        // Waits until the repair button shows and the shipped files have been copied, so the
        // repair has something to restore.
        assertTrue(runUntil(() -> repair.getVisibility() == View.VISIBLE && new File(GameContext.PATH_EXTERNAL_STORAGE, "config/client.cfg").exists()));
        repair.performClick();
        AlertDialog dialog = dialog("Repair the game");
        // The dialog shown is the one kept in GameContext.DIALOG_REPAIR.
        assertEquals(GameContext.DIALOG_REPAIR, dialog);
        return dialog;
    }

    @Test
    public void quickRepairCopiesTheShippedFilesAgain() throws Exception {
        AlertDialog dialog = repairDialog();
        File cfg = new File(GameContext.PATH_EXTERNAL_STORAGE, "config/client.cfg");
        File shader = new File(GameContext.PATH_APP_INSIDE, "shader/base.glsl");
        String shipped = new String(Files.readAllBytes(cfg.toPath()));
        // The shipped config is corrupted and a shipped shader deleted, so the repair must restore
        // both.
        try (FileOutputStream out = new FileOutputStream(cfg)) {
            out.write("broken".getBytes());
        }
        shader.delete();
        // The negative button rewrites the config and recreates the shader, then start-up goes on
        // to the game view.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(shipped, new String(Files.readAllBytes(cfg.toPath())));
        assertTrue(shader.exists());
        assertTrue(gameView());
    }

    @Test
    public void fullRepairDeletesTheDownloadsAndChecksAgain() throws Exception {
        AlertDialog dialog = repairDialog();
        File downloaded = new File(GameContext.PATH_EXTERNAL_STORAGE, "downloaded.pak");
        // A file that was not shipped; the positive button must remove it.
        downloaded.createNewFile();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(gameView());
        assertFalse(downloaded.exists());
        assertTrue(new File(GameContext.PATH_EXTERNAL_STORAGE, "config/client.cfg").exists());
        // One check before the repair plus one after it.
        assertEquals(2, Engine.calls("shellCheckVersion").size());
    }

    @Test
    public void progressOfADoneStepStops() throws Exception {
        ShadowVersionCheckAndDownload.resCheckResult = 9999;
        launch();
        assertTrue(gameView());
        int step = 0;
        for (String text : progress) {
            // Matches the one-digit step number out of four.
            Matcher m = Pattern.compile("Updating resources\\((\\d)/4\\)").matcher(text);
            if (m.find()) {
                // Step numbers may repeat but must never go down across the recorded texts.
                assertTrue(progress.toString(), Integer.parseInt(m.group(1)) >= step);
                step = Integer.parseInt(m.group(1));
            }
        }
        // The last step seen must be step 4.
        assertEquals(4, step);
    }

    @Test
    public void forcedApkIsDownloadedAndInstalledThenProgressStops() throws Exception {
        // Registers free blocks for the root path, so the APK download finds room.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ShadowVersionCheckAndDownload.shellCheckResult = 101;
        launch();
        press(dialog("New version"), DialogInterface.BUTTON_POSITIVE);
        Intent[] install = new Intent[1];
        assertTrue(runUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction())));
        // The install is started as a view of the downloaded file with the package-archive MIME
        // type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(GameContext.PATH_EXTERNAL_STORAGE, "force.apk").exists());
        TextView text = activity.findViewById(R.id.progress_text);
        // The text is overwritten, then 6 s more are run. If anything wrote progress after the
        // install, "done" would be replaced.
        text.setText("done");
        runUntil(() -> false, 60);
        assertEquals("done", text.getText().toString());
        assertNull(GameContext.GAME_VIEW);
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        // Collects depth-first: the view itself first if it matches, then each child's subtree in
        // order.
        List<T> out = new ArrayList<>();
        if (type.isInstance(view))
            out.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return out;
    }
}
