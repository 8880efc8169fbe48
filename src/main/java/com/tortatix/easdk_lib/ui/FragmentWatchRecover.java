/*
 * Shows the session player's id and recovery code and lets the user request a new code. initData
 * takes the player from SdkSessionState, and setupViews reads that field, so initData must have
 * run first. Reset sends the player id to ResetRecoverTask. It then saves the new code locally,
 * shows it and shows a toast.
 */
package com.tortatix.easdk_lib.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.bean.ResetRecoverBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.task.ResetRecoverTask;

/**
 * Shows the guest player's id and recovery code, and resets the code on request.
 */
public class FragmentWatchRecover extends TitledPageFragment {
    @ViewMapping(str_ID = "ea_watch_recover_header", type = "id")
    private SdkHeadTitleView titleView;
    @ViewMapping(str_ID = "ea_watch_recover_player_id", type = "id")
    private TextView playerIdView;
    @ViewMapping(str_ID = "ea_watch_recover_code", type = "id")
    private TextView recoverCodeView;
    @ViewMapping(str_ID = "ea_watch_recover_reset", type = "id")
    private Button resetButton;

    /**
     * May be null when the session holds no player. The page then shows an empty id and only the
     * locally saved code, and reset does nothing.
     */
    private PlayerBean playerBean;

    @Override
    protected View createContentView(View view) {
        View rootView = inflatePage("ea_fragment_watch_recover");
        setupViews();
        return rootView;
    }

    @Override
    protected void initData() {
        playerBean = SdkSessionState.getInstance().getPlayerBean();
    }

    private void setupViews() {
        // Reported each time the views are set up.
        EventReporter.reportShowRecoveryCode(hostActivity);
        setupTitle(titleView, "ea_lib_account_code_text");
        // The player's own code from the server comes first; the locally saved one fills in.
        String code = playerBean == null ? null : playerBean.getRecover_code();
        if (TextUtils.isEmpty(code)) {
            code = AppInfoPrefs.getRecoverCode(hostActivity);
        }
        // An empty id is shown when there is no player, rather than leaving the view's previous
        // text.
        playerIdView.setText(playerBean == null ? "" : playerBean.getPlayer_id());
        recoverCodeView.setText(code);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRecoverCode();
            }
        });
    }

    private void resetRecoverCode() {
        // Without a player there is no id to send, so the click is ignored without any message.
        if (playerBean == null) {
            return;
        }
        new ResetRecoverTask(hostActivity, new ResetRecoverTask.ResetRecoverCallback() {
            @Override
            public void onResult(ResetRecoverBean result) {
                // Saved before it is shown, so the stored code and the displayed code stay the
                // same; playerBean itself is not updated.
                AppInfoPrefs.setRecoverCode(hostActivity, result.getRecover_code());
                recoverCodeView.setText(result.getRecover_code());
                ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_recover_reset_success_text"));
            }
        }, playerBean.getPlayer_id()).execute();
    }
}
