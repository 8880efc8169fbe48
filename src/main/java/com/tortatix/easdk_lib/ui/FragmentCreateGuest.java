/*
 * A page with confirm and cancel buttons. Confirm runs CurrentLoginTask, which stores the returned
 * login bean and the "ge" login type in SdkSessionState. It then logs in the first player of that
 * bean through PlayerLoginTask. After that login succeeds, the recovery code is saved, LoginHelper
 * is told, and the host activity finishes with a result code. Cancel reports an event and returns
 * to the previous page.
 */
package com.tortatix.easdk_lib.ui;

import android.view.View;
import android.widget.Button;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerLoginResultBean;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.login.LoginHelper;
import com.tortatix.easdk_lib.task.CurrentLoginTask;
import com.tortatix.easdk_lib.task.PlayerLoginTask;

/**
 * Creates a new guest account from the account centre and logs its player in. On success the
 * result 10016 closes the account centre as well.
 */
public class FragmentCreateGuest extends TitledPageFragment {
    /**
     * These fields are filled by ViewInjector inside inflatePage and stay null until
     * createContentView runs.
     */
    @ViewMapping(str_ID = "ea_create_guest_header", type = "id")
    private SdkHeadTitleView titleView;
    @ViewMapping(str_ID = "ea_create_guest_confirm", type = "id")
    private Button confirmButton;
    @ViewMapping(str_ID = "ea_create_guest_cancel", type = "id")
    private Button cancelButton;

    @Override
    protected View createContentView(View view) {
        // inflatePage injects the @ViewMapping fields, so setupViews must come after it or its
        // listeners would be set on null views.
        View rootView = inflatePage("ea_fragment_create_guest");
        setupViews();
        return rootView;
    }

    @Override
    protected void initData() {

    }

    private void setupViews() {
        setupTitle(titleView, "ea_lib_create_guest_text");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClickCancelOnCreateGuest(hostActivity);
                goBack();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClickConfirmOnCreateGuest(hostActivity);
                // The click event is reported before the task starts, whatever the task's outcome.
                createGuest();
            }
        });
    }

    private void createGuest() {
        new CurrentLoginTask(hostActivity, new CurrentLoginTask.LoginInfoCallback() {
            @Override
            public void onSuccess(CommonLoginBean result) {
                // A missing or empty player list stops the flow silently: no session state is
                // written, no login follows and nothing is shown.
                if (result.getPlayer_list() == null || result.getPlayer_list().isEmpty()) {
                    return;
                }
                // The session is updated before the player login starts.
                SdkSessionState.getInstance().setLoginBean(result);
                // Read by PlayerLoginTask for its toast and report key.
                SdkSessionState.getInstance().setLoginType("ge");
                loginNewGuest(result);
            }

            // A failure leaves the page open and unchanged.
            @Override
            public void onFail() {

            }
        }).execute();
    }

    /**
     * Always logs in index 0, the entry that createGuest has already checked exists.
     */
    private void loginNewGuest(final CommonLoginBean loginBean) {
        new PlayerLoginTask(hostActivity, new PlayerLoginTask.PlayerLoginCallback() {
            @Override
            public void onSuccess(PlayerLoginResultBean bean) {
                // The code saved comes from the account-creation result, not from the player-login
                // result.
                AppInfoPrefs.setRecoverCode(hostActivity, loginBean.getPlayer_list().get(0).getRecover_code());
                LoginHelper.onLoginSuccess(bean.getPlayer_id(), bean.getServer_authcode());
                // setResult must come before closeActivity so that the caller receives 10016 when
                // the activity finishes.
                hostActivity.setResult(10016);
                closeActivity();
            }

            // On failure the page stays open, while the session still holds the new guest's login
            // bean from createGuest.
            @Override
            public void onFailure(int code, String message) {

            }
        }, loginBean.getLogin_id(), loginBean.getLogin_type(), loginBean.getPlayer_list().get(0)).execute();
    }
}
