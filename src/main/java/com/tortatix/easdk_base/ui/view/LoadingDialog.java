package com.tortatix.easdk_base.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.tortatix.easdk_base.common.ResourceLookup;

/**
 * A spinner over the dimmed page while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, ResourceLookup.getStyleId(context, "ea_base_loading_dialog_style"));
        setContentView(ResourceLookup.getLayoutId(context, "ea_base_loading_dialog"));
    }
}
