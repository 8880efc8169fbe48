/*
 * Runs the login start screen. It shows the last-used account when one exists and offers Google,
 * Facebook, phone, guest and guest-recovery options. initData loads the session's login bean,
 * picks the first player and builds the Google and Facebook helpers. createContentView injects the
 * views and wires the clicks. When the saved login type is guest ("ge"), a dialog asks whether the
 * new account should be bound to the guest player or used for a separate login. That choice is
 * stored in bindRequested, which the asynchronous third-party callbacks read to pick either
 * UserBindTask or ThirdLoginTask. onActivityResult forwards activity results to both helpers, and
 * those helpers produce the callbacks.
 */
package com.tortatix.easdk_lib.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.prefs.FacebookLoginManager;
import com.tortatix.easdk_base.prefs.GoogleLoginManager;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.ClickUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.login.LoginHelper;
import com.tortatix.easdk_lib.task.GuestLoginTask;
import com.tortatix.easdk_lib.task.PlayerLoginTask;
import com.tortatix.easdk_lib.task.ThirdLoginTask;
import com.tortatix.easdk_lib.task.UserBindTask;
import com.tortatix.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class FragmentStartLogin extends BaseFragment {
    /**
     * These view fields are filled by ViewInjector.inject from their ViewMapping ids during
     * createContentView and are null before that.
     */
    @ViewMapping(str_ID = "ea_login_view_avatar", type = "id")
    private ImageView avatarView;
    @ViewMapping(str_ID = "ea_user_name", type = "id")
    private TextView userNameView;
    @ViewMapping(str_ID = "ea_user_type", type = "id")
    private ImageView userTypeView;
    @ViewMapping(str_ID = "ea_login_text", type = "id")
    private TextView loginTextView;

    @ViewMapping(str_ID = "ea_user_login_phone", type = "id")
    private ConstraintLayout phoneLoginLayout;
    @ViewMapping(str_ID = "ea_user_login_google", type = "id")
    private ConstraintLayout googleLoginLayout;
    @ViewMapping(str_ID = "ea_user_login_facebook", type = "id")
    private ConstraintLayout facebookLoginLayout;
    @ViewMapping(str_ID = "ea_find_guest", type = "id")
    private TextView findGuestView;
    @ViewMapping(str_ID = "ea_guest_login", type = "id")
    private TextView guestLoginView;
    @ViewMapping(str_ID = "ea_login_copy_ndid", type = "id")
    private View copyNdidView;

    /**
     * A snapshot taken from SdkSessionState in initData and not re-read anywhere else in this
     * class. Its login type drives the guest checks in the click handlers.
     */
    private CommonLoginBean loginBean;
    /**
     * The first entry of the player list, used as the target player for binding. It stays null
     * when the list is missing or empty, and then a bind request does nothing after sign-in.
     */
    private PlayerBean currentPlayer;

    /**
     * Created in initData with the callbacks below. onActivityResult needs them to exist before
     * any result arrives.
     */
    private GoogleLoginManager googleHelper;
    private FacebookLoginManager facebookHelper;

    // True when the next third-party login should be bound to the current guest player
    private boolean bindRequested = false;

    /**
     * Signs out of Google on every outcome once the result arrives. On success, bindRequested
     * decides between binding the Google identity to the guest player and running a normal
     * third-party login.
     */
    private GoogleLoginManager.GoogleLoginCallback googleCallback = new GoogleLoginManager.GoogleLoginCallback() {
        @Override
        public void onSuccess(String id, String name, String email, String token, String avatar) {
            LogUtils.debug("FragmentStartLogin---GoogleLoginSucceed: " + "\nid= " + id + "\nname= " + name + "\nemail= " + email);
            googleHelper.signOut(hostActivity);
            if (bindRequested) {
                if (currentPlayer != null) {
                    // Binds the Google account id, name, email and avatar to the guest player's
                    // id. The task is created with a null callback.
                    new UserBindTask(hostActivity, null, currentPlayer.getPlayer_id(), "ge", id, "google", name, email, "", avatar, true).execute();
                }
            } else {
                // When the login task reports that a role must be chosen, it opens the player
                // picker.
                new ThirdLoginTask(hostActivity, new ThirdLoginTask.ChooseRoleCallback() {
                    @Override
                    public void onChooseRole() {
                        showFragment(FragmentSelectPlayer.class, null);
                    }
                }, id, "google", "", token, "", email, avatar, name).execute();
            }
        }

        @Override
        public void onCancel() {
            googleHelper.signOut(hostActivity);
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_google_login_error_text"));
            EventReporter.reportLoginFail(hostActivity, "google", "login canceled");
        }

        @Override
        public void onFail(Exception e) {
            googleHelper.signOut(hostActivity);
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_google_login_error_text"));
            EventReporter.reportLoginFail(hostActivity, "google", e.getMessage());
        }
    };

    /**
     * Works like the Google callback, but every branch also makes the avatar clickable again,
     * because the Facebook click handler disables it before login. Cancel shows a cancel message
     * here, while Google shows its error text for both cancel and failure.
     */
    private FacebookLoginManager.FacebookLoginCallback facebookCallback = new FacebookLoginManager.FacebookLoginCallback() {
        @Override
        public void onSuccess(String id, String name, String email, String thirdPartyUrl, String accesstoken) {
            avatarView.setClickable(true);
            LogUtils.debug("FragmentStartLogin---FBLoginSucceed: " + "\nid= " + id + "\nname= " + name
                    + "\nemail= " + email + "\nthird_url= " + thirdPartyUrl);
            facebookHelper.logout();
            if (bindRequested) {
                if (currentPlayer != null) {
                    // Here the profile URL from Facebook goes in the avatar position that the
                    // Google bind uses for its avatar.
                    new UserBindTask(hostActivity, null, currentPlayer.getPlayer_id(), "ge", id, "fb", name, email, "", thirdPartyUrl, true).execute();
                }
            } else {
                new ThirdLoginTask(hostActivity, new ThirdLoginTask.ChooseRoleCallback() {
                    @Override
                    public void onChooseRole() {
                        showFragment(FragmentSelectPlayer.class, null);
                    }
                }, id, "fb", "", accesstoken, "", email, thirdPartyUrl, name).execute();
            }
        }

        @Override
        public void onCancel() {
            avatarView.setClickable(true);
            facebookHelper.logout();
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_facebook_login_cancel_text"));
            EventReporter.reportLoginFail(hostActivity, "fb", "login canceled");
        }

        @Override
        public void onFail(Exception e) {
            avatarView.setClickable(true);
            facebookHelper.logout();
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_facebook_login_error_text"));
            EventReporter.reportLoginFail(hostActivity, "fb", e.getMessage());
        }
    };

    /**
     * Handles only "au", "fb" and "google". Any other type sets the flag and starts nothing.
     */
    private void showBindGuideDialog(final String type) {
        new AlertDialog.Builder(hostActivity)
                .setTitle(ResourceLookup.getString(hostActivity, "ea_lib_alert_title"))
                .setMessage(ResourceLookup.getString(hostActivity, "ea_lib_guide_to_bind_text"))
                .setNegativeButton(ResourceLookup.getString(hostActivity, "ea_lib_alert_login_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before starting login because the callback reads the flag later.
                        // A bind choice made earlier would otherwise carry over into a plain
                        // login.
                        bindRequested = false;
                        if (type.equals("au")) {
                            showFragment(FragmentPhoneLogin.class, new Bundle());
                        } else if (type.equals("fb")) {
                            facebookHelper.login();
                        } else if (type.equals("google")) {
                            googleHelper.signIn(hostActivity);
                        }
                    }
                }).setPositiveButton(ResourceLookup.getString(hostActivity, "ea_lib_alert_bind_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The third-party callbacks read this flag. The phone path gets the intent through
                // the "ea_bind" bundle extra instead.
                bindRequested = true;
                if (type.equals("au")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ea_bind", true);
                    showFragment(FragmentPhoneLogin.class, bundle);
                } else if (type.equals("fb")) {
                    facebookHelper.login();
                } else if (type.equals("google")) {
                    googleHelper.signIn(hostActivity);
                }
            }
        }).show();
    }


    /**
     * Runs once per view build. It reports the page show, fills the account area, resets the login
     * type in session, then wires the clicks.
     */
    private void setupLoginPage() {
        EventReporter.reportShowLogin(hostActivity);
        refreshLoginView();

        // Resets only the session's login type. loginBean keeps its own login type, so the guest
        // checks below still see "ge".
        SdkSessionState.getInstance().setLoginType("");
        hideGuestOptionsIfNotGoogle();
        bindClickListeners();
    }

    /**
     * Maps the helper's state to the account area. "login" shows the last player card, "error"
     * hides the account text, and any other state shows the logged-out look.
     */
    private void refreshLoginView() {
        LoginHelper.LoginState state = LoginHelper.getLoginState();
        switch (state) {
            case login:
                showQuickLoginState();
                break;
            case error:
                hideLoginInfo();
                break;
            default:
                showLoggedOutState();
                break;
        }
    }

    private void bindClickListeners() {
        copyNdidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy runs only when ClickUtils.isFastClick accepts the tap with these
                // arguments. Otherwise the tap does nothing.
                if (ClickUtils.isFastClick(10, 5000)) {
                    copyNdidToClipboard();
                }
            }
        });
        googleLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClickGoogleLogin(hostActivity);
                // A user already logged in as a guest is first asked whether to bind or to log in
                // separately.
                if (loginBean != null && "ge".equals(loginBean.getLogin_type())) {
                    showBindGuideDialog("google");
                } else {
                    googleHelper.signIn(hostActivity);
                }
            }
        });
        facebookLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClickFbLogin(hostActivity);
                if (loginBean != null && "ge".equals(loginBean.getLogin_type())) {
                    showBindGuideDialog("fb");
                } else {
                    // Disabled so the avatar's quick-login tap can't start another login while
                    // Facebook login is open. The callback enables it again.
                    avatarView.setClickable(false);
                    facebookHelper.login();
                }
            }
        });
        // The avatar works as the quick-login button. What it does depends on the current
        // LoginHelper state.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClickGuest(hostActivity);
                handleLoginClick();
            }
        });
        phoneLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClickPhoneLogin(hostActivity);
                if (loginBean != null && "ge".equals(loginBean.getLogin_type())) {
                    showBindGuideDialog("au");
                } else {
                    showFragment(FragmentPhoneLogin.class, new Bundle());
                }
            }
        });
        findGuestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFindGuestClicked();
            }
        });
        guestLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClickGuestLoginText(hostActivity);
                // Guest login waits for the storage permission request to finish.
                requestPermissions();
            }
        });
    }

    private void copyNdidToClipboard() {
        // If the clipboard service is unavailable, nothing is copied and no toast is shown.
        ClipboardManager clipboard = (ClipboardManager) hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("ndid", AppUtils.getNdid(hostActivity));
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_login_copy_ndid"));
        }
    }

    /**
     * Follows the same state mapping as refreshLoginView. "login" logs in as the last player,
     * "error" shows the error dialog, and any other state goes to startDefaultLogin.
     */
    private void handleLoginClick() {
        LoginHelper.LoginState state = LoginHelper.getLoginState();
        switch (state) {
            case login:
                loginWithLastPlayer();
                break;
            case error:
                showLoginStateError();
                break;
            default:
                startDefaultLogin();
                break;
        }
    }

    /**
     * Asks for the one storage permission with three tip strings and a per-permission explanation.
     * Since only one permission is requested, a non-empty granted list means it was granted and
     * guest login starts. Any other result shows the not-granted toast.
     */
    private void requestPermissions() {
        String[] strings = {
                ResourceLookup.getString(hostActivity, "ea_lib_permission_tip_first"),
                ResourceLookup.getString(hostActivity, "ea_lib_permission_tip_second"),
                ResourceLookup.getString(hostActivity, "ea_lib_permission_tip_third")};
        LinkedHashMap<String, String> map = new LinkedHashMap();
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceLookup.getString(hostActivity, "ea_lib_write_permission_text"));
        PermissionUtil.requestPermission(hostActivity, false, strings, map, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> granted, List<String> denied, List<String> denyForever) {
                if (granted != null && granted.size() > 0) {
                    new GuestLoginTask(hostActivity).execute();
                } else {
                    ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_not_granted_hint_text"));
                }
            }
        });
    }

    private void onFindGuestClicked() {
        EventReporter.reportClickRecoveryGuest(hostActivity);
        // A current guest user is warned first. OK opens guest recovery with an empty bundle, and
        // Cancel just closes the dialog. Other users go straight to recovery with null arguments.
        if (loginBean != null && "ge".equals(loginBean.getLogin_type())) {
            new AlertDialog.Builder(hostActivity).setTitle(ResourceLookup.getString(hostActivity, "ea_lib_alert_title"))
                    .setMessage(ResourceLookup.getString(hostActivity, "ea_lib_recover_code_ge_mind"))
                    .setPositiveButton(ResourceLookup.getString(hostActivity, "ea_lib_alert_ok_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showFragment(FragmentFindGuest.class, new Bundle());
                        }
                    }).setNegativeButton(ResourceLookup.getString(hostActivity, "ea_lib_alert_cancel_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        } else {
            showFragment(FragmentFindGuest.class, null);
        }
    }

    private void startDefaultLogin() {
        // Only a Google-configured build may start a guest login from here. Other builds get the
        // login-state error dialog.
        if (XmlConfig.isGoogle(hostActivity)) {
            requestPermissions();
        } else {
            showLoginStateError();
        }
    }

    private void loginWithLastPlayer() {
        // Without saved login data there is no player to resume, so the error dialog is shown
        // instead.
        if (loginBean == null) {
            showLoginStateError();
            return;
        }
        // Logs in again as the player whose id matches the last-login id stored in the bean.
        new PlayerLoginTask(hostActivity, PlayerLoginTask.createDefaultCallback(hostActivity),
                loginBean.getLogin_id(),
                loginBean.getLogin_type(),
                loginBean.getPlayerById(loginBean.getLastLoginPlayerId())).execute();
    }

    private void showLoginStateError() {
        new AlertDialog.Builder(hostActivity).setTitle(ResourceLookup.getString(hostActivity, "ea_lib_alert_title"))
                .setMessage(ResourceLookup.getString(hostActivity, "ea_lib_login_state_error_tip"))
                .setPositiveButton(ResourceLookup.getString(hostActivity, "ea_lib_alert_ok_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * INVISIBLE keeps the space these views take, so the rest of the layout does not move.
     */
    private void hideGuestOptionsIfNotGoogle() {
        if (!XmlConfig.isGoogle(hostActivity)) {
            findGuestView.setVisibility(View.INVISIBLE);
            guestLoginView.setVisibility(View.INVISIBLE);
        }
    }

    private void showLoggedOutState() {
        userTypeView.setVisibility(View.INVISIBLE);
        userNameView.setVisibility(View.INVISIBLE);

        // Google-configured builds invite a guest login. Other builds hide the text entirely.
        if (XmlConfig.isGoogle(hostActivity)) {
            loginTextView.setText(ResourceLookup.getString(hostActivity, "ea_lib_login_guest_login_text"));
        } else {
            loginTextView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Fills the account card from loginBean. The type icon comes from the login type: "au" maps to
     * phone, "google" to google, "fb" to fb and "ge" to guest. For example, "fb" loads
     * ea_account_big_fb. An unknown type leaves typeResId at -1, so the icon view keeps whatever
     * image it already had.
     */
    private void showQuickLoginState() {
        if (loginBean == null) {
            hideLoginInfo();
            return;
        }

        String loginType = loginBean.getLogin_type();
        String loginText = ResourceLookup.getString(hostActivity, "ea_lib_quick_login_text");

        userTypeView.setVisibility(View.VISIBLE);
        userNameView.setVisibility(View.VISIBLE);

        int typeResId = -1;
        if ("au".equals(loginType)) {
            typeResId = ResourceLookup.getDrawableId(hostActivity, "ea_account_big_phone");
        } else if ("google".equals(loginType)) {
            typeResId = ResourceLookup.getDrawableId(hostActivity, "ea_account_big_google");
        } else if ("fb".equals(loginType)) {
            typeResId = ResourceLookup.getDrawableId(hostActivity, "ea_account_big_fb");
        } else if ("ge".equals(loginType)) {
            typeResId = ResourceLookup.getDrawableId(hostActivity, "ea_account_big_guest");
        }

        if (typeResId != -1) userTypeView.setImageResource(typeResId);

        loginTextView.setText(loginText);

        // When no player matches the last-login id, the name and avatar views keep their layout
        // defaults. An empty username also leaves the name text unchanged.
        PlayerBean bean = loginBean.getPlayerById(loginBean.getLastLoginPlayerId());
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getUsername())) {
                userNameView.setText(bean.getUsername());
            }

            // Loads the avatar URL cropped to a circle, using the same career drawable as the
            // placeholder while loading and as the fallback on error.
            Glide.with(hostActivity).load(bean.getAvatar())
                    .apply(RequestOptions.errorOf(ResourceLookup.getDrawableId(hostActivity, "ea_account_career_login")))
                    .apply(RequestOptions.placeholderOf(ResourceLookup.getDrawableId(hostActivity, "ea_account_career_login")))
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatarView);
        }
    }

    /**
     * Hides only the text and type icon. The avatar stays visible and clickable.
     */
    private void hideLoginInfo() {
        userTypeView.setVisibility(View.INVISIBLE);
        userNameView.setVisibility(View.INVISIBLE);
        loginTextView.setVisibility(View.INVISIBLE);
    }


    /**
     * Injection has to come before setupLoginPage because setup reads and wires the injected
     * views. Setup also reads loginBean, so it depends on initData having set it.
     */
    @Override
    protected View createContentView(View view) {
        clearBackground();
        LinearLayout rootView = (LinearLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_login_view"), null);
        ViewInjector.inject(FragmentStartLogin.this, rootView);
        setupLoginPage();
        return rootView;
    }

    @Override
    protected void initData() {

        // Reports the start of login only when a tracker has been registered.
        if (AdManager.getInstance().getTracker() != null)
            AdManager.getInstance().getTracker().trackLoginBegin();

        // A missing or empty player list leaves currentPlayer null.
        loginBean = SdkSessionState.getInstance().getLoginBean();
        if (loginBean != null && loginBean.getPlayer_list() != null && loginBean.getPlayer_list().size() > 0) {
            currentPlayer = loginBean.getPlayer_list().get(0);
        }

        // Both helpers are built with getActivity(), while the rest of the class uses
        // hostActivity.
        googleHelper = new GoogleLoginManager(getActivity(), googleCallback);
        facebookHelper = new FacebookLoginManager(getActivity(), facebookCallback);
    }

    /**
     * After the base handling, a registered login callback is told the user cancelled. Without a
     * callback, nothing else happens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (SdkSessionState.getInstance().getLoginCallback() != null) {
            SdkSessionState.getInstance().getLoginCallback().onLoginCancel();
        }
    }

    /**
     * Every result goes to both helpers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        googleHelper.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data);
    }
}
