// The start command (README "Start"): launches MainActivity under Robolectric with the stand-ins
// (the engine stand-in in standin.engine, the stand-in server, the stubs in stubs/src), drives the
// main looper through the start-up and prints each screen it shows (loading, splash, permission,
// progress texts, dialogs, game view) and what reaches the engine ("ENGINE <- ..." lines).
// Not a test of its own: its name doesn't match surefire's *Test pattern, run it with
//   mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
// Choices (system properties, e.g. -Dlaunch.update=9009):
//   launch.permission=grant|deny   storage permission answer (grant)
//   launch.network=wifi|mobile|none (wifi)
//   launch.update=<code>           answer of the resource check: 100 none, 9009 two paks, 201/202 failure (100)
//   launch.updateKB=<KB>           size of that update (20480)
//   launch.shell=<code>            answer of the shell check: 100, 101 new APK, 105 new code, 201, 202 (100)
//   launch.download=<code>         result of every download: 200, 201, 202 (200)
//   launch.answer=positive|negative|neutral  button pressed in each dialog (positive)
//   launch.repair=1|2              press the repair button, then that repair (none)
//   launch.seconds=<s>             simulated seconds to run at most (60)

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.xxajh.MainActivity;
import com.brimemex.xxajh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import shell.GameContext;
import shell.nebula.opengles.NebulaGameGLSurfaceView;
import standin.StandInServer;
import standin.engine.Engine;
import standin.engine.ShadowNebulaRenderer;
import standin.engine.ShadowVersionCheckAndDownload;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    private final Set<SurfaceView> surfaces = new HashSet<>();
    private final Set<Dialog> dialogs = new HashSet<>();
    private final List<String> last = new ArrayList<>();
    private boolean repairPressed;
    private ShadowActivity.PermissionsRequest lastRequest;
    private Drawable firstBackground;

    @Test
    public void start() throws Exception {
        try {
            StandInServer.start();
        } catch (IllegalStateException e) {
            // Another process (e.g. a parallel run) already serves the port: use that one.
            System.out.println("LAUNCH " + e.getMessage() + " (already served, using it)");
        }
        String permission = System.getProperty("launch.permission", "grant");
        String network = System.getProperty("launch.network", "wifi");
        ShadowVersionCheckAndDownload.reset();
        ShadowVersionCheckAndDownload.resCheckResult = Integer.getInteger("launch.update", 100);
        ShadowVersionCheckAndDownload.resSizeKB = Integer.getInteger("launch.updateKB", 20480);
        ShadowVersionCheckAndDownload.shellCheckResult = Integer.getInteger("launch.shell", 100);
        ShadowVersionCheckAndDownload.codeCheckResult = ShadowVersionCheckAndDownload.shellCheckResult == 105 ? 105 : 100;
        ShadowVersionCheckAndDownload.shellCheckResult = ShadowVersionCheckAndDownload.shellCheckResult == 105 ? 100 : ShadowVersionCheckAndDownload.shellCheckResult;
        ShadowVersionCheckAndDownload.codeSizeKB = 20480;
        ShadowVersionCheckAndDownload.downloadResult = Integer.getInteger("launch.download", 200);
        if (ShadowVersionCheckAndDownload.resCheckResult != 100)
            ShadowVersionCheckAndDownload.upVersion = "1.0.110.0001";
        // The splash video and the CG: a stand-in media player that plays any source for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));

        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if ("grant".equals(permission))
            shadowOf(app).grantPermissions(storage);
        else
            shadowOf(app).denyPermissions(storage);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo("none".equals(network) ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                "wifi".equals(network) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        System.out.println("LAUNCH permission=" + permission + " network=" + network + " update=" + ShadowVersionCheckAndDownload.resCheckResult
                + " shell=" + Integer.getInteger("launch.shell", 100) + " download=" + ShadowVersionCheckAndDownload.downloadResult);

        // The host's part: on a device the manifest's FacebookInitProvider and FirebaseInitProvider set
        // those SDKs up before any activity (SdkInitHelper -> AdTracker.initFacebook, submitGameInfo's
        // FirebaseInstanceId need them).
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class);
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println("ACTIVITY MainActivity started");
        long seconds = Integer.getInteger("launch.seconds", 60);
        int gameViewTicks = 0;
        for (long t = 0; t < seconds * 10; t++) {
            Thread.sleep(15);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            startSurfaces(activity);
            report(activity);
            answerPermission(activity, permission);
            answerDialog();
            pressRepair(activity);
            if (activity.isFinishing()) {
                System.out.println("ACTIVITY finishing");
                break;
            }
            if (GameContext.GAME_VIEW != null && ++gameViewTicks > 10)
                break;
        }
        if (!activity.isFinishing())
            controller.pause().stop().destroy();
        else
            controller.destroy();
        System.out.println("ACTIVITY destroyed; engine calls: " + Engine.CALLS.size() + ", frames: " + ShadowNebulaRenderer.frames);
    }

    /** The host's part for surfaces: a new SurfaceView (splash video, CG) gets its surface. */
    private void startSurfaces(MainActivity activity) {
        for (SurfaceView view : find(activity.getWindow().getDecorView(), SurfaceView.class)) {
            if (view instanceof NebulaGameGLSurfaceView || !surfaces.add(view))
                continue;
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
            }
        }
    }

    private void report(MainActivity activity) {
        List<String> now = new ArrayList<>();
        View root = activity.findViewById(R.id.loading_root);
        if (root != null && root.getVisibility() == View.VISIBLE) {
            ImageView bg = activity.findViewById(R.id.loading_bg_image);
            Drawable d = bg.getDrawable();
            if (firstBackground == null)
                firstBackground = d;
            now.add("SCREEN loading: image=" + (d != firstBackground ? "gamelogo_banshu " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() : "loading background")
                    + " repair=" + (activity.findViewById(R.id.repair).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            String progress = text(activity, R.id.progress_text) + " | " + text(activity, R.id.version_curr) + " | " + text(activity, R.id.version_new);
            if (!progress.equals(" |  | "))
                now.add("PROGRESS " + progress);
        }
        for (SurfaceView view : find(activity.getWindow().getDecorView(), SurfaceView.class)) {
            if (view instanceof NebulaGameGLSurfaceView)
                now.add("SCREEN game view: NebulaGameGLSurfaceView (engine view), render=" + GameContext.CAN_RENDER_FRAME);
            else
                now.add(GameContext.GAME_CG_PLAYER != null ? "SCREEN CG video: " + activity.getString(R.string.config_cg_video_name)
                        : "SCREEN splash video: " + activity.getString(R.string.config_splash_video_name));
        }
        for (String line : now)
            if (!last.contains(line))
                System.out.println(line);
        last.clear();
        last.addAll(now);
    }

    /**
     * The host's permission prompt: a request (from the activity, or from a fragment, which goes
     * out as a REQUEST_PERMISSIONS intent) is answered as launch.permission says.
     */
    private void answerPermission(MainActivity activity, String permission) {
        String[] asked = null;
        int requestCode = 0;
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            asked = request.requestedPermissions;
            requestCode = request.requestCode;
        }
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (asked == null && started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
            asked = started.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            requestCode = started.requestCode & 0xffff;
        }
        if (asked == null)
            return;
        boolean grant = "grant".equals(permission);
        System.out.println("PERMISSION request " + Arrays.toString(asked) + " -> " + (grant ? "granted" : "refused"));
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("com.tortatix.permission.newapi.PermissionFragment");
        if (fragment != null)
            fragment.onRequestPermissionsResult(requestCode, asked, results);
        else
            activity.onRequestPermissionsResult(requestCode, asked, results);
    }

    /** Prints a newly shown dialog and presses the chosen button (or the only one it has). */
    private void answerDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing() || !dialogs.add(dialog))
            return;
        AlertDialog alert = (AlertDialog) dialog;
        CharSequence title = shadowOf(alert).getTitle();
        CharSequence message = shadowOf(alert).getMessage();
        List<String> buttons = new ArrayList<>();
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        String[] names = {"positive", "negative", "neutral"};
        Button chosen = null;
        Button any = null;
        String answer = repairPressed && GameContext.DIALOG_REPAIR == dialog
                ? ("2".equals(System.getProperty("launch.repair")) ? "positive" : "negative")
                : System.getProperty("launch.answer", "positive");
        for (int i = 0; i < which.length; i++) {
            Button b = alert.getButton(which[i]);
            if (b == null || b.getVisibility() != View.VISIBLE)
                continue;
            buttons.add(names[i] + "=\"" + b.getText() + "\"");
            if (any == null)
                any = b;
            if (names[i].equals(answer))
                chosen = b;
        }
        System.out.println("DIALOG \"" + title + "\": \"" + message + "\" " + buttons);
        Button press = chosen != null ? chosen : any;
        if (press != null) {
            System.out.println("DIALOG press \"" + press.getText() + "\"");
            press.performClick();
        }
    }

    private void pressRepair(MainActivity activity) {
        String repair = System.getProperty("launch.repair");
        View button = activity.findViewById(R.id.repair);
        if (repair == null || repairPressed || button == null || button.getVisibility() != View.VISIBLE)
            return;
        repairPressed = true;
        System.out.println("PRESS repair");
        button.performClick();
    }

    private static String text(MainActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view))
            out.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return out;
    }
}
