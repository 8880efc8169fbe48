/*
 * Keeps one process-wide instance that holds the application context. makeCommonToast moves each
 * message to the main thread, where show cancels the previous toast before making the new one, so
 * only the latest message stays on screen.
 */
package com.tortatix.easdk_base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the SDK's short toasts on the main thread; a new toast replaces the one still showing.
 */
public class ToastManager {

    private static ToastManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast currentToast;

    private ToastManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastManager getInstance(Context context) {
        if (instance == null) {
            instance = new ToastManager(context);
        }
        return instance;
    }

    public void makeCommonToast(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
        }
    }

    private void show(String message) {
        // currentToast is only touched on the main thread, so cancelling and replacing it needs no
        // lock.
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        currentToast.show();
    }
}
