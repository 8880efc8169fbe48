/*
 * Shows a four-column grid of account function tiles whose labels and drawable ids come from the
 * fragment arguments, and sends a tapped tile to the page that matches it. initData copies the two
 * argument lists into texts and images, and createContentView inflates the layout, injects the
 * views and hands those lists to a FunctionTabAdapter. The adapter passes back the tapped tile's
 * drawable id, and handleItemClick compares it against drawable ids looked up by resource name.
 * Most tiles open a fragment inside ActivityFunctionTabItem through openPage. Binding depends on
 * the session's login type, and sign-out first asks for confirmation, then switches account and
 * closes the activity.
 */
package com.tortatix.easdk_lib.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.EASdkPlatform;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.adapter.FunctionTabAdapter;
import com.tortatix.easdk_lib.event.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号相关的各个功能入口
 */
public class FragmentFunctionRecycle extends BaseFragment {
    /**
     * Filled by ViewInjector from the view id "recycler_tab_account" during createContentView, so
     * it is null before that call.
     */
    @ViewMapping(str_ID = "recycler_tab_account", type = "id")
    private RecyclerView recyclerView;

    /**
     * Tile labels and drawable ids, replaced by the "bundle_texts" and "bundle_images" argument
     * lists. With no arguments they stay empty and the grid has no tiles. If a key is absent,
     * Bundle returns null and the field becomes null.
     */
    private List<String> texts = new ArrayList<>();
    private List<Integer> images = new ArrayList<>();

    /**
     * handle click item
     *
     * @param imageId drawable id of the clicked item
     */
    private void handleItemClick(int imageId) {
        //account info
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_account_info")) {
            //埋点-----------------------------------------
            EventReporter.reportClickAccountInfo(hostActivity);
            //埋点-----------------------------------------
            openPage(FragmentPersonHome.class, null);
        }
        //bind account
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_bind")) {
            //埋点-----------------------------------------
            EventReporter.reportClickBindAccount(hostActivity);
            //埋点-----------------------------------------
            goToBind();
        }

        //create guest number
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_create_guest")) {
            //埋点-----------------------------------------
            EventReporter.reportClickCreateGuest(hostActivity);
            //埋点-----------------------------------------
            openPage(FragmentCreateGuest.class, null);
        }

        //update phone
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_update_phone")) {
            //埋点-----------------------------------------
            EventReporter.reportClickChangePhone(hostActivity);
            //埋点-----------------------------------------
            openPage(FragmentPhoneChange.class, null);
        }

        //find guest
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_find_guest")) {
            // Finding a guest opens its page without reporting a click event, unlike the tiles
            // around it.
            openPage(FragmentFindGuest.class, null);
        }

        //recover authenticator
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_watch_recover")) {
            //埋点-----------------------------------------
            EventReporter.reportClickRecoveryCode(hostActivity);
            //埋点-----------------------------------------

            openPage(FragmentWatchRecover.class, null);

        }

        //set password
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_set_pwd")) {
            //埋点-----------------------------------------
            EventReporter.reportClickChangePassword(hostActivity);
            //埋点-----------------------------------------

            openPage(FragmentChangePassword.class, null);

        }

        //agreement
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_agreement")) {
            //埋点-----------------------------------------
            EventReporter.reportClickUserAgreement(hostActivity);
            //埋点-----------------------------------------
            Bundle bundle = new Bundle();
            // The agreement tile and the help tile send the same pair of keys, "webview_show_type"
            // and "load_url". Here the show type selects the agreement view and the URL is read
            // from AppInfoPrefs.
            bundle.putInt("webview_show_type", FragmentTitleWebView.SHOW_TYPE_AGREEMENT);
            bundle.putString("load_url", AppInfoPrefs.getAgreementUrl(hostActivity));
            openPage(FragmentTitleWebView.class, bundle);
        }
        //help
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_help")) {
            //埋点-----------------------------------------
            EventReporter.reportClickHelp(hostActivity);
            //埋点-----------------------------------------
            Bundle bundle = new Bundle();
            bundle.putInt("webview_show_type", FragmentTitleWebView.SHOW_TYPE_HELP);
            // The help page URL is taken from the session, not from prefs.
            bundle.putString("load_url", SdkSessionState.getInstance().getHelpPageUrl());
            openPage(FragmentTitleWebView.class, bundle);
        }
        //quit
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_account_sign_out")) {
            // Confirmation dialog for signing out. The negative button's listener is empty, so
            // cancelling only closes the dialog and the account stays signed in.
            new AlertDialog.Builder(hostActivity)
                    .setTitle(ResourceLookup.getString(hostActivity, "ea_lib_alert_title"))
                    .setMessage(ResourceLookup.getString(hostActivity, "ea_lib_alert_switch_text"))
                    .setPositiveButton(ResourceLookup.getString(hostActivity, "ea_lib_alert_ok_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do switch
                            EASdkPlatform.getInstance().switchAccount(hostActivity);
                            // The account switch is requested before the activity is closed, and
                            // the logout event is reported last.
                            closeActivity();
                            //埋点-----------------------------------------
                            EventReporter.reportLogoutAccount(hostActivity);
                            //埋点-----------------------------------------
                        }
                    })
                    .setNegativeButton(ResourceLookup.getString(hostActivity, "ea_lib_alert_cancel_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
        //robot
        if (imageId == ResourceLookup.getDrawableId(hostActivity, "ea_help_robot")) {
            // The robot tile opens customer service directly, with no event report and no page of
            // its own.
            EASdkPlatform.getInstance().startCustomService(hostActivity);
        }

    }

    /**
     * Builds the grid four columns wide, so nine tiles, for example, lay out as rows of 4, 4 and
     * 1.
     */
    private void initRecycler() {
        GridLayoutManager manager = new GridLayoutManager(hostActivity, 4);
        recyclerView.setLayoutManager(manager);
        // The adapter gets the texts and images lists as they stand when this runs, so initData
        // should already have filled them.
        FunctionTabAdapter adapter = new FunctionTabAdapter(hostActivity, texts, images);
        adapter.setOnFunctionClickListener(new FunctionTabAdapter.OnFunctionClickListener() {
            @Override
            public void onFunctionClick(int drawableId) {
                // handleItemClick tests the id with separate if statements and looks up every
                // tile's drawable name on each click. An id that matches none of them does
                // nothing.
                handleItemClick(drawableId);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Routes the bind tile by login type. If the session has no login bean, nothing happens.
     */
    private void goToBind() {
        CommonLoginBean bean = SdkSessionState.getInstance().getLoginBean();
        if (bean != null) {
            //游客和随身码都要绑定
            if ("ge".equals(bean.getLogin_type()) || "au".equals(bean.getLogin_type())) {
                //如果下发了第三方账号列表，则所有第三方都有绑定了
                if (bean.getThirds() != null && bean.getThirds().size() > 1) {
                    // Guest ("ge") and "au" accounts with more than one third-party entry only get
                    // a toast. For example, two entries show the toast, while zero, one or a null
                    // list open FragmentUserBind.
                    ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_has_bind_all_third_hint"));
                } else {
                    openPage(FragmentUserBind.class, null);
                }
            } else {
                // Every other login type opens the phone login page in bind mode: "ea_bind" is
                // true and "ea_need_login" is false.
                Bundle bundle = new Bundle();
                bundle.putBoolean("ea_bind", true);
                bundle.putBoolean("ea_need_login", false);
                openPage(FragmentPhoneLogin.class, bundle);
            }
        }
    }

    @Override
    protected View createContentView(View view) {
        // The background is cleared, and the layout is inflated with no parent and injected before
        // initRecycler, because recyclerView is null until injection.
        clearBackground();
        ConstraintLayout account_layout = (ConstraintLayout) hostActivity.getLayoutInflater()
                .inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_tab_account"), null);
        ViewInjector.inject(this, account_layout);
        //init recycler view
        initRecycler();
        return account_layout;
    }

    @Override
    protected void initData() {

        // Without arguments the lists keep their empty defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            texts = bundle.getStringArrayList("bundle_texts");
            images = bundle.getIntegerArrayList("bundle_images");
        }
    }

    /**
     * open page
     */
    public void openPage(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        // Wraps the target fragment class and its bundle in an ActivityFunctionTabItem intent.
        // Because the host activity starts it with request code 10011, the result goes to that
        // activity's onActivityResult.
        Intent intent = ActivityFunctionTabItem.createIntent(hostActivity, fragmentClass, bundle);
        hostActivity.startActivityForResult(intent, 10011);

    }

    /**
     * Only delegates to the base class. The grid is not rebuilt on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
