package com.tortatix.easdk_base.utils;

import android.app.Dialog;
import android.content.Context;

import com.tortatix.easdk_base.ui.view.LoadingDialog;

/**
 * The loading dialog shown while the SDK reads or requests something.
 */
public class DialogUtils {

    /** Shows a loading dialog the user cannot dismiss; null when it cannot be shown. */
    public static Dialog showLoading(Context context) {
        try {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            LogUtils.warn("DialogUtils---showLoading error : " + e.getMessage());
            return null;
        }
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.warn("DialogUtils---dismissDialog error : " + e.getMessage());
        }
    }
}
