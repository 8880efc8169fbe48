/*
 * Keeps one static reference to the game activity, which the rest of the core reads.
 * isRegisterActivity only reports whether that reference is non-null, and passing null to
 * setGameActivity clears it.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * Holds the game activity that OneSDK works on.
 */
public final class OneSDKContext {

    private static Activity gameActivity;

    private OneSDKContext() {
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    public static boolean isRegisterActivity() {
        return gameActivity != null;
    }
}
