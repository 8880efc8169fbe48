/*
 * Offers to link the current account to a phone number, a Google account or a Facebook account.
 * Phone opens FragmentPhoneLogin in bind mode; Google and Facebook go through their login
 * managers, whose callbacks end the provider session on every outcome and, on success, pass the
 * provider id and profile to UserBindTask together with the session login id and type. A
 * successful bind either logs in the first player of the pending login (recover mode) or sets an
 * activity result and goes back, notifying the BindHelper listener when the bind was started from
 * the game. The recoverBind and bindFromGame flags, read from the arguments in initData, also
 * control back handling and the title bar.
 */
package com.tortatix.easdk_lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.bean.PlayerLoginResultBean;
import com.tortatix.easdk_base.bean.ThirdBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.prefs.FacebookLoginManager;
import com.tortatix.easdk_base.prefs.GoogleLoginManager;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ResourceColorUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.login.BindHelper;
import com.tortatix.easdk_lib.login.LoginHelper;
import com.tortatix.easdk_lib.event.AccountKeyUtil;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.task.PlayerLoginTask;
import com.tortatix.easdk_lib.task.UserBindTask;

public class FragmentUserBind extends BaseFragment {
    @ViewMapping(str_ID = "ea_bind_header",type = "id")
    private SdkHeadTitleView titleView;
    @ViewMapping(str_ID = "ea_bind_au_icon",type = "id")
    private ConstraintLayout phoneBindLayout;
    @ViewMapping(str_ID = "ea_bind_google_icon",type = "id")
    private ConstraintLayout googleBindLayout;
    @ViewMapping(str_ID = "ea_bind_fb_icon",type = "id")
    private ConstraintLayout facebookBindLayout;
    @ViewMapping(str_ID = "ea_user_login_img_phone",type = "id")
    ImageView phoneIcon;
    @ViewMapping(str_ID = "ea_user_login_text_phone",type = "id")
    TextView phoneText;
    @ViewMapping(str_ID = "ea_user_login_img_google",type = "id")
    ImageView googleIcon;
    @ViewMapping(str_ID = "ea_user_login_text_google",type = "id")
    TextView googleText;
    @ViewMapping(str_ID = "ea_user_login_img_facebook",type = "id")
    ImageView facebookIcon;
    @ViewMapping(str_ID = "ea_user_login_text_facebook",type = "id")
    TextView facebookText;
    @ViewMapping(str_ID = "ea_bind_sdk_version",type = "id")
    TextView sdkVersionText;

    private FrameLayout rootView;
    private CommonLoginBean loginBean;
    private PlayerBean playerBean;
    private GoogleLoginManager googleHelper;
    private FacebookLoginManager facebookHelper;
    /**
     * Recover mode: back is ignored, the back icon is hidden and a successful bind is followed by
     * a player login instead of going back.
     */
    private boolean recoverBind;
    /**
     * When true, success and back-out are also reported to the BindHelper listener.
     */
    private boolean bindFromGame;

    /**
     * Shared by both provider flows. In recover mode the bind goes straight on to a player login;
     * otherwise the ea_bind_success flag is handed back in the bundle, a key restoreState also
     * acts on. onFail does nothing, so the screen stays as it was.
     */
    private UserBindTask.BindCallback bindCallback = new UserBindTask.BindCallback() {
        @Override
        public void onSuccess(CommonLoginBean bean) {
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity,"ea_lib_bind_success_text"));
            Bundle bundle = new Bundle();
            LogUtils.debug("FragmentUserBind---Recover bind = "+recoverBind);
            if(recoverBind){
                loginRecoveredPlayer();
            } else {
                bundle.putBoolean("ea_bind_success",true);
                // Same result code as the restoreState success path.
                hostActivity.setResult(10015);
                goBackWithBundle(bundle);
                // The listener is notified after the fragment has already gone back.
                if(bindFromGame){
                    notifyBindSuccess();
                }
            }
        }

        @Override
        public void onFail() {
        }
    };

    /**
     * Every outcome signs out of Google first; cancel and failure both report a failed event under
     * the google account key and show the same error toast.
     */
    private GoogleLoginManager.GoogleLoginCallback googleLoginCallback = new GoogleLoginManager.GoogleLoginCallback() {
        @Override
        public void onCancel() {
            LogUtils.debug("FragmentUserBind---google login canceled-----");
            googleHelper.signOut(hostActivity);
            EventReporter.reportEventResult(hostActivity,AccountKeyUtil.getAccountKey("google"),"failed");
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity,"ea_lib_google_login_error_text"));
        }

        @Override
        public void onFail(Exception e) {
            LogUtils.debug("FragmentUserBind---google login failed-----");
            googleHelper.signOut(hostActivity);
            EventReporter.reportEventResult(hostActivity,AccountKeyUtil.getAccountKey("google"),"failed");
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity,"ea_lib_google_login_error_text"));
        }

        @Override
        public void onSuccess(String id, String name, String email, String token, String picUrl) {
            LogUtils.debug("FragmentUserBind---GoogleLoginSucceed: " +
                    "\nid= "+id +
                    "\nname= "+name +
                    "\nemail= "+email
            );
            googleHelper.signOut(hostActivity);
            // Without a login bean there is no account to bind to, and the sign-in result is
            // dropped without a message.
            if(loginBean != null) {
                // Passes the current login id and type, then the Google id, the tag "google",
                // name, email, an empty string and the picture URL, with false as the last
                // argument.
                UserBindTask loginTask = new UserBindTask(hostActivity, bindCallback, loginBean.getLogin_id(), loginBean.getLogin_type(), id, "google"
                        , name, email, "", picUrl, false);
                loginTask.execute();
            }
        }
    };
    private FacebookLoginManager.FacebookLoginCallback facebookLoginCallback = new FacebookLoginManager.FacebookLoginCallback() {
        @Override
        public void onSuccess(String id, String name, String email, String thirdUrl, String token) {
            LogUtils.debug("FragmentUserBind---FBLoginSucceed: " +
                    "\nid= "+id +
                    "\nname= "+name +
                    "\nemail= "+email +
                    "\nthird_url= "+thirdUrl
            );

            // Like the Google flow, the provider session is closed before the bind request, on
            // every outcome.
            facebookHelper.logout();
            if(loginBean != null) {
                // Same call as the Google flow, with the tag "fb" and Facebook's third_url in
                // place of the picture URL.
                UserBindTask loginTask = new UserBindTask(hostActivity, bindCallback, loginBean.getLogin_id(), loginBean.getLogin_type(), id, "fb"
                        , name, email, "", thirdUrl, false);
                loginTask.execute();
            }
        }

        @Override
        public void onCancel() {
            // Cancel shows a cancel text where failure shows an error text; both report a failed
            // event under the fb account key.
            facebookHelper.logout();
            EventReporter.reportEventResult(hostActivity,AccountKeyUtil.getAccountKey("fb"),"failed");
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity,"ea_lib_facebook_login_cancel_text"));
        }

        @Override
        public void onFail(Exception e) {
            LogUtils.debug("FragmentUserBind---Facebook login failed-----");
            facebookHelper.logout();
            EventReporter.reportEventResult(hostActivity,AccountKeyUtil.getAccountKey("fb"),"failed");
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity,"ea_lib_facebook_login_error_text"));
        }
    };

    @Override
    protected View createContentView(View fragmentContainer) {
        clearBackground();
        rootView = (FrameLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_bind_view"), null);
        // An empty listener makes the root consume taps so they do not fall through to whatever
        // lies beneath.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ViewInjector.inject(this, rootView);

        initViews();

        return rootView;
    }

    @Override
    protected void initData() {
        // Session snapshots taken once; with a null login bean the Google and Facebook binds do
        // nothing and the login-type styling is skipped.
        loginBean = SdkSessionState.getInstance().getLoginBean();
        playerBean = SdkSessionState.getInstance().getPlayerBean();

        googleHelper = new GoogleLoginManager(hostActivity, googleLoginCallback);
        facebookHelper = new FacebookLoginManager(hostActivity, facebookLoginCallback);

        // Both flags stay false when there are no arguments.
        if(getArguments() != null) {
            recoverBind = getArguments().getBoolean("ea_recover_bind",false);
            bindFromGame = getArguments().getBoolean("ea_bind_from_game",false);
        }
        LogUtils.debug("FragmentUserBind---findGuest isFindGuestTask = " +recoverBind);
        LogUtils.debug("FragmentUserBind---isBindFromGame by startBind = " +bindFromGame);

    }

    /**
     * Acts on the same keys the rest of this screen uses: ea_bind_success repeats the non-recover
     * success path with the saved bundle, and otherwise ea_recover_bind, the key this screen
     * passes to FragmentPhoneLogin, runs the recovered-player login.
     */
    @Override
    protected void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        if (savedState != null) {
            boolean bindSuccess = savedState.getBoolean("ea_bind_success", false);
            if(bindSuccess){
                hostActivity.setResult(10015);
                goBackWithBundle(savedState);
                if(bindFromGame){
                    notifyBindSuccess();
                }
            } else if (savedState.getBoolean("ea_recover_bind", false)) {
                loginRecoveredPlayer();
            }
        }
    }

    private void initViews() {
        // Reported every time the view is built, not once per fragment.
        EventReporter.reportShowBind(hostActivity);
        sdkVersionText.setText(String.format("%s%s","v", "5.9.5"));

        titleView.setTitleText(ResourceLookup.getString(hostActivity,"ea_lib_account_bind_text"));
        // INVISIBLE hides the back icon but keeps its space, matching onBackPressed ignoring back
        // in recover mode.
        titleView.setLeftVisibility(recoverBind?View.INVISIBLE:View.VISIBLE);
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {

            }
        });

        initClickListeners();
        if(loginBean!=null){
            // Greys out already-linked methods; skipped entirely when there is no login bean.
            updateLoginTypeUi(loginBean.getLogin_type());
        }
    }

    @Override
    public void onBackPressed() {
        // In recover mode back does nothing; the screen is left through the recovered-player
        // login, which finishes the activity.
        if(recoverBind) return;
        super.onBackPressed();
        // The cancel notice is sent after the fragment has handled back.
        if(bindFromGame){
            notifyBindCancel();
        }
    }

    private void initClickListeners() {
        phoneBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClickPhoneBind(hostActivity);
                Bundle bundle = new Bundle();
                bundle.putBoolean("ea_bind",true);
                bundle.putBoolean("ea_need_login", false);

                // Forwarded so the phone flow also knows this is a recover bind; otherwise the key
                // is absent.
                if (recoverBind) {
                    bundle.putBoolean("ea_recover_bind", true);
                }
                showFragment(FragmentPhoneLogin.class, bundle);
            }
        });
        facebookBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookHelper.login();
            }
        });
        googleBindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleHelper.signIn(hostActivity);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("FragmentUserBind---onActivityResult : --------------");
        // 处理google登录结果
        googleHelper.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to both managers in turn, Google first.
        facebookHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void notifyBindSuccess() {
        // The listener stays registered after success; only the cancel path clears it.
        BindHelper.BindListener listener = BindHelper.getListener();
        if(listener!=null){
            listener.onBindSuccess();
        }
    }

    private void notifyBindCancel() {
        BindHelper.BindListener listener = BindHelper.getListener();
        if(listener!=null){
            listener.onBindCancel();
            // Cleared only after onBindCancel has run, so the listener is notified once and then
            // dropped.
            BindHelper.clearListener();
        }
    }

    /**
     * Runs only when there is a login bean and a pending login bean whose player list has at least
     * one entry; otherwise nothing happens. It logs in with the current login id and type and the
     * first player of the pending list, and on success reports the login and finishes the host
     * activity; a failure is ignored.
     */
    private void loginRecoveredPlayer(){
        CommonLoginBean commonLoginBean = SdkSessionState.getInstance().getLoginBean();
        CommonLoginBean pendingBean = SdkSessionState.getInstance().getPendingLoginBean();

        if(commonLoginBean != null && pendingBean != null && pendingBean.getPlayer_list() != null && !pendingBean.getPlayer_list().isEmpty()){
            PlayerLoginTask playerLoginTask = new PlayerLoginTask(hostActivity, new PlayerLoginTask.PlayerLoginCallback() {
                @Override
                public void onSuccess(PlayerLoginResultBean bean) {
                    LoginHelper.onLoginSuccess(bean.getPlayer_id(),bean.getServer_authcode());
                    hostActivity.finish();
                }

                @Override
                public void onFailure(int errcode, String errmsg) {

                }
            }, commonLoginBean.getLogin_id(),commonLoginBean.getLogin_type(),(PlayerBean) pendingBean.getPlayer_list().get(0));
            playerLoginTask.execute();
        }
    }

    private void updateLoginTypeUi(String loginType) {
        LogUtils.debug("FragmentUserBind---loginType = " + loginType);
        // Only the "au" login type changes the rows; any other type leaves all three binds active.
        if ("au".equals(loginType)) {
            // A null listener leaves the row clickable but with nothing to run, so tapping it does
            // nothing.
            phoneBindLayout.setOnClickListener(null);
            phoneBindLayout.setBackgroundResource(ResourceLookup.getDrawableId(hostActivity, "ea_login_type_bg_normal"));
            phoneIcon.setImageResource(ResourceLookup.getDrawableId(hostActivity, "ea_icon_phone_login_bind"));
            phoneText.setTextColor(ResourceColorUtils.getColor(getActivity(), ResourceLookup.getColorId(hostActivity, "ea_lib_sdk_text_color_gray")));
            // Only exactly one third-party link is styled: with none, with two or more, or with a
            // null list, only the phone row is greyed.
            if (loginBean.getThirds() == null || loginBean.getThirds().size() != 1) {
                return;
            }
            String thirdType = ((ThirdBean) loginBean.getThirds().get(0)).getThird_type();
            if ("google".equals(thirdType)) {
                googleBindLayout.setOnClickListener(null);
                googleBindLayout.setBackgroundResource(ResourceLookup.getDrawableId(hostActivity, "ea_login_type_bg_normal"));
                googleIcon.setImageResource(ResourceLookup.getDrawableId(hostActivity, "ea_icon_google_login_bind"));
                googleText.setTextColor(ResourceColorUtils.getColor(getActivity(), ResourceLookup.getColorId(hostActivity, "ea_lib_sdk_text_color_gray")));
            } else if ("fb".equals(thirdType)) {
                facebookBindLayout.setOnClickListener(null);
                facebookBindLayout.setBackgroundResource(ResourceLookup.getDrawableId(hostActivity, "ea_login_type_bg_normal"));
                facebookIcon.setImageResource(ResourceLookup.getDrawableId(hostActivity, "ea_icon_facebook_login_bind"));
                facebookText.setTextColor(ResourceColorUtils.getColor(getActivity(), ResourceLookup.getColorId(hostActivity, "ea_lib_sdk_text_color_gray")));
            }
        }
    }
}
