/*
 * Opens the bind screen for the current login session and parks a single static BindListener that
 * the screen can read back through getListener. startBind does nothing when SdkSessionState holds
 * no login bean. For login types "ge" and "au" it opens FragmentUserBind, unless more than one
 * third-party binding already exists. For any other type it opens FragmentPhoneLogin with flags
 * that put it in bind mode without a login step.
 */
package com.tortatix.easdk_lib.login;

import android.content.Context;
import android.os.Bundle;

import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.ui.ActivityBind;
import com.tortatix.easdk_lib.ui.FragmentPhoneLogin;
import com.tortatix.easdk_lib.ui.FragmentUserBind;

public final class BindHelper {

    /**
     * Single static slot: a second startBind replaces the first caller's listener, and it stays
     * set until clearListener runs.
     */
    private static BindListener listener;

    public static void clearListener() {
        listener = null;
    }

    public static BindListener getListener() {
        return listener;
    }

    public static void setListener(BindListener bindListener) {
        listener = bindListener;
    }

    public interface BindListener {
        void onBindSuccess();

        void onBindCancel();
    }

    public static void startBind(Context context, BindListener bindListener) {
        CommonLoginBean commonLoginBean = SdkSessionState.getInstance().getLoginBean();
        if (commonLoginBean != null) {
            // The listener is stored before the type checks, so the toast branch has to clear it
            // again; otherwise a listener would stay set with no screen open.
            setListener(bindListener);
            Bundle bundle;
            Class fragment;
            if ("ge".equals(commonLoginBean.getLogin_type()) || "au".equals(commonLoginBean.getLogin_type())) {
                // Only more than one binding blocks the request: two thirds show the toast and
                // return, while one third or a null list still opens FragmentUserBind.
                if (commonLoginBean.getThirds() != null && commonLoginBean.getThirds().size() > 1) {
                    ToastManager.getInstance(context).makeCommonToast(ResourceLookup.getString(context, "ea_lib_has_bind_all_third_hint"));
                    clearListener();
                    return;
                }
                bundle = new Bundle();
                bundle.putBoolean("ea_bind_from_game", true);
                fragment = FragmentUserBind.class;
            } else {
                bundle = new Bundle();
                bundle.putBoolean("ea_bind", true);
                bundle.putBoolean("ea_need_login", false);
                bundle.putBoolean("ea_bind_from_game", true);
                fragment = FragmentPhoneLogin.class;
            }
            context.startActivity(ActivityBind.createIntent(context, fragment, bundle));
        }
    }
}
