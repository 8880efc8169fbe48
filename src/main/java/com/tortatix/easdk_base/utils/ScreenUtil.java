package com.tortatix.easdk_base.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The game's window settings (full screen, navigation bar), set once by the game and applied to
 * every SDK window.
 */
public class ScreenUtil {

    private static boolean fullScreen = false;
    private static boolean navigationBarVisible = true;

    public static void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    public static void setNavigationBarVisible(boolean isVisible) {
        navigationBarVisible = isVisible;
    }

    /** The window fills the screen (and, in full screen, the display cutout too). */
    public static void setupWindowLayout(Window window) {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (fullScreen && android.os.Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    /** Hides the status bar in full screen and the navigation bar when the game hides it. */
    public static void setupWindowFlags(Window window) {
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (!navigationBarVisible) {
            uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(uiFlags);
    }
}
