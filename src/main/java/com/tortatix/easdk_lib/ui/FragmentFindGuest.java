/*
 * A form that recovers a guest. The confirm button reports an event, trims both inputs and shows a
 * hint toast when either is empty. Otherwise it runs PlayerRecoverTask with the player id and
 * recovery code. On success it opens FragmentUserBind with the "ea_recover_bind" flag set to true.
 * Failure and error leave the form as it is.
 */
package com.tortatix.easdk_lib.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.task.PlayerRecoverTask;
import com.tortatix.easdk_lib.task.ResultCallback;

/**
 * Recovers a guest player from its player id and recovery code. A recovered guest goes on to
 * FragmentUserBind in recovery mode, which binds it and then logs the recovered player in.
 */
public class FragmentFindGuest extends TitledPageFragment {
    /**
     * These fields are injected by inflatePage and are null before createContentView runs.
     */
    @ViewMapping(str_ID = "ea_find_guest_header", type = "id")
    private SdkHeadTitleView titleView;
    @ViewMapping(str_ID = "ea_find_guest_player_id", type = "id")
    private EditText playerIdInput;
    @ViewMapping(str_ID = "ea_find_guest_code", type = "id")
    private EditText recoverCodeInput;
    @ViewMapping(str_ID = "ea_find_guest_confirm", type = "id")
    private Button confirmButton;

    @Override
    protected View createContentView(View view) {
        // setupViews must follow inflatePage because it attaches listeners to the injected views.
        View rootView = inflatePage("ea_fragment_find_guest");
        setupViews();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    private void setupViews() {
        setupTitle(titleView, "ea_lib_find_guest_title");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported even when the inputs turn out to be empty.
                EventReporter.reportClickRetrieveGuest(hostActivity);
                recoverGuest();
            }
        });
    }

    private void recoverGuest() {
        // Both inputs are trimmed, so an input of only spaces counts as empty and triggers the
        // hint.
        String playerId = playerIdInput.getText().toString().trim();
        String recoverCode = recoverCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(recoverCode)) {
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_find_guest_empty_hint"));
            return;
        }
        // The task keeps the recovered account as the pending login bean, which
        // FragmentUserBind logs in once the bind is done.
        new PlayerRecoverTask(hostActivity, new ResultCallback<CommonLoginBean>() {
            @Override
            public void onSuccess(CommonLoginBean result) {
                // Only the boolean flag travels in the bundle; the recovered bean itself is not
                // passed.
                Bundle bundle = new Bundle();
                bundle.putBoolean("ea_recover_bind", true);
                showFragment(FragmentUserBind.class, bundle);
            }

            // Neither failure path shows a message or clears the inputs here.
            @Override
            public void onFail() {

            }

            @Override
            public void onError() {

            }
        }, playerId, recoverCode).execute();
    }
}
