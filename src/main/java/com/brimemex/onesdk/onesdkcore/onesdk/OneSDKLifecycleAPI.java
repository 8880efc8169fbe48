/*
 * Gives default behaviour for every lifecycle hook. Most hooks just call onComplete at once.
 * onDestroy first removes the float view and drops the game activity from ActivityTracker.
 * onKeyDown treats the back key as a request for the game's exit view. Every hook calls its
 * callback directly, so callers must never pass null.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.tortatix.easdk_interface.ActivityTracker;

public class OneSDKLifecycleAPI implements IProguard, IOneSDKLifecycleAPI{

    /**
     * Protected, so only subclasses or code in this package can create one.
     */
    protected OneSDKLifecycleAPI() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onCreate(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    /**
     * The float view is removed and the activity unregistered before onComplete runs, so the
     * callback sees both already done.
     */
    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        OneSDKCoreManager.getInstance().destroyFloatView();
        ActivityTracker.getInstance().removeActivity(OneSDKContext.getGameActivity());
        callback.onComplete();
    }

    @Override
    public void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    /**
     * For the back key the exit callback is told and true is returned, marking the key as handled.
     * Any other key returns false without touching the callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback callback) {
        if(keyCode == KeyEvent.KEYCODE_BACK){callback.onGameHasExitView();
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    @Override
    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

}
