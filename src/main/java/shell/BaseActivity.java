/*
 * Fills the static fields of GameContext from this activity's resources and system services before
 * any start-up step reads them, then shows the loading layout. After that, onPause and onResume
 * pass the activity's lifecycle on to the engine's view, but only once that view exists.
 */
package shell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brimemex.xxajh.R;

import java.io.File;

/**
 * Base of the game's activity: fills GameContext (activity, main-thread handler, screen size,
 * paths, channel keys, preferences), keeps the screen on in full screen and shows the loading
 * layout that the splash and the update steps write into.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are set in one call and stay on for the life of the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        GameContext.CONTEXT = this;
        GameContext.HANDLER = new Handler(Looper.getMainLooper());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        GameContext.WIDTH = metrics.widthPixels;
        GameContext.HEIGHT = metrics.heightPixels;
        GameContext.SHELL_SP = getSharedPreferences("shell", Context.MODE_PRIVATE);
        // The trailing "/" matters because callers build paths by plain string joining, e.g.
        // AppUtil.mLoadLibrary joins dir + "lib" + name + ".so".
        GameContext.PATH_APP_INSIDE = getFilesDir().getAbsolutePath() + "/";
        GameContext.PATH_EXTERNAL_STORAGE = new File(Environment.getExternalStorageDirectory(), getString(R.string.config_external_storage_dir)).getAbsolutePath() + "/";
        // TEMP lies inside PATH_EXTERNAL_STORAGE, so deleting that folder removes it too. That is
        // why gameRepair makes it again with mkdirs.
        GameContext.PATH_EXTERNAL_STORAGE_TEMP = GameContext.PATH_EXTERNAL_STORAGE + "temp/";
        GameContext.CHANNEL_BI_KEY = getString(R.string.config_channel_bi_key);
        GameContext.CHANNEL_SUB = getString(R.string.config_channel_sub);

        // StartRenderGameTask later finds the repair and loading_root views by id in this layout,
        // so the layout must be set before that task's onPostExecute runs.
        setContentView(R.layout.shell_loading);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GAME_VIEW stays null until StartRenderGameTask has run. A GLSurfaceView must get onPause
        // and onResume to stop and restart its GL thread.
        if (GameContext.GAME_VIEW != null)
            GameContext.GAME_VIEW.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GameContext.GAME_VIEW != null)
            GameContext.GAME_VIEW.onResume();
    }
}
