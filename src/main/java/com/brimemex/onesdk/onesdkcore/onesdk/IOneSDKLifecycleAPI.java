/*
 * Declares the forwards the game makes to OneSDK for its activity lifecycle and system events, one
 * method per Activity callback. Each takes the same Android arguments plus a callback, so an
 * implementation can report completion after its own work is done rather than on return.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity lifecycle calls that the game hands to OneSDK. Each one reports back through its
 * callback.
 */
public interface IOneSDKLifecycleAPI {

    void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback);

    void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback);

    void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback);

    void onCreate(IOneSDKAPICallback.ICompleteCallback callback);

    void onDestroy(IOneSDKAPICallback.ICompleteCallback callback);

    void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback callback);

    /**
     * This is the only method with a return value: the boolean goes back into the game's own
     * onKeyDown. It takes an IExitCallback instead of a completion callback.
     */
    boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback callback);

    void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback);

    void onPause(IOneSDKAPICallback.ICompleteCallback callback);

    void onRelease(IOneSDKAPICallback.ICompleteCallback callback);

    /**
     * Takes the arrays exactly as Android delivers them to the activity; permissions and
     * grantResults are index-aligned.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback);

    void onRestart(IOneSDKAPICallback.ICompleteCallback callback);

    void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback);

    void onResume(IOneSDKAPICallback.ICompleteCallback callback);

    void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback);

    void onStart(IOneSDKAPICallback.ICompleteCallback callback);

    void onStop(IOneSDKAPICallback.ICompleteCallback callback);
}
