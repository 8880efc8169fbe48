package shell;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;

import shell.nebula.GameCGPlayer;
import shell.nebula.opengles.NebulaGameGLSurfaceView;
import shell.nebula.task.VersionCheckAndDownload;
import shell.thirdpart.AnalyticsSDK;
import shell.thirdpart.ChannelSDK;

/**
 * Process-wide state of the game shell. BaseActivity fills the activity, handler, screen size,
 * paths and preferences; the tasks and MainActivity fill the rest as start-up goes on.
 */
public class GameContext {
    public static BaseActivity CONTEXT;
    public static Handler HANDLER;
    public static ChannelSDK SDK;
    public static AnalyticsSDK ANALYTICS_SDK;
    public static NebulaGameGLSurfaceView GAME_VIEW;
    public static GameCGPlayer GAME_CG_PLAYER;
    public static float WIDTH;
    public static float HEIGHT;
    public static AlertDialog DIALOG_REPAIR;
    public static VersionCheckAndDownload TASK_VERSION_AND_DOWNLOAD;
    /** Files of the app itself (updated code, media paks), ends with "/". */
    public static String PATH_APP_INSIDE;
    /** Resource folder on the external storage, ends with "/". */
    public static String PATH_EXTERNAL_STORAGE;
    /** Download folder for media before they are checked and copied, ends with "/". */
    public static String PATH_EXTERNAL_STORAGE_TEMP;
    /** Platform name handed to the updater. */
    public static String CHANNEL_BI_KEY;
    /** Suffix of the package name under which the forced APK is published. */
    public static String CHANNEL_SUB;
    public static SharedPreferences SHELL_SP;
    /** The renderer draws the engine's frames only once the updates are done. */
    public static volatile boolean CAN_RENDER_FRAME;
}
