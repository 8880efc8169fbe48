/*
 * Shows one phone screen that either logs in or binds a phone, chosen by the "ea_bind" argument
 * read in initData. The user picks a country prefix from a popup filled by LocationsTask and
 * requests a temporary password with TempPasswordTask, which starts a 60-second lockout on the
 * button. The number and password then go to PhoneLoginTask with the action "bind" or "login". The
 * task's callbacks decide what happens next: player selection when several players match, a return
 * with a result flag after a bind, or a toast after login. When the bind was started from the
 * game, BindHelper's listener is told of success after a bind and of cancel on back.
 */
package com.tortatix.easdk_lib.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.LocationBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.PhoneValidator;
import com.tortatix.easdk_base.utils.ResourceColorUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.adapter.PhonePrefixAdapter;
import com.tortatix.easdk_lib.login.BindHelper;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.task.LocationsTask;
import com.tortatix.easdk_lib.task.PhoneLoginTask;
import com.tortatix.easdk_lib.task.TempPasswordTask;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentPhoneLogin extends BaseFragment {
    // this parameter determines whether this fragment is used for binding or login
    private boolean isBind;
    // set when the bind was started from the game; its bind listener is notified
    private boolean bindFromGame;
    // passed on to the phone login task
    private boolean needLogin = true;
    // selects the result key returned after a successful bind
    private boolean recoverBind;

    /**
     * Set once a temporary password request succeeds; onLoginSuccess reads it to decide whether to
     * show the hint toast.
     */
    private boolean codeSent;

    /**
     * Parallel arrays, one entry per location; both stay null until the first successful load.
     */
    private String[] locationNames;
    private String[] locationNums;

    @ViewMapping(str_ID = "ea_phone_registered_title_view", type = "id")
    private SdkHeadTitleView titleView;

    @ViewMapping(str_ID = "ea_phone_top_text", type = "id")
    private TextView topText;

    @ViewMapping(str_ID = "ea_get_phone_layout", type = "id")
    private LinearLayout prefixLayout;

    @ViewMapping(str_ID = "ea_get_phone_code", type = "id")
    private TextView phoneCodeText;

    @ViewMapping(str_ID = "ea_input_phone_num", type = "id")
    private EditText phoneInput;

    @ViewMapping(str_ID = "ea_get_password", type = "id")
    private Button getCodeButton;

    @ViewMapping(str_ID = "ea_input_password", type = "id")
    private EditText passwordInput;

    @ViewMapping(str_ID = "ea_phone_login_post", type = "id")
    private Button postButton;

    @ViewMapping(str_ID = "ea_phone_forget_pass", type = "id")
    private TextView forgetPassText;

    private View popupView;
    private PopupWindow prefixPopup;
    private RecyclerView prefixRecycler;

    /**
     * Seconds shown on the code button while it is locked. Each tick lowers it by one before the
     * label is redrawn, and it returns to 60 on finish or reset.
     */
    private int countdown = 60;

    private LinearLayout rootView;

    /**
     * Runs 60 seconds with one-second ticks and is started only when a password request succeeds.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks after the fragment is detached are skipped, because updateCountdown needs
            // getActivity() for its resources.
            if (getActivity() != null) {
                countdown--;
                updateCountdown();
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                countdown = 60;
                resetCountdown();
            }
        }
    };

    /**
     * store the list of location numbers and their names
     *
     * @param locationBeen Location list from server
     */
    private void storeLocations(List<LocationBean> locationBeen) {
        // The arrays are sized to each list. Entry i of both arrays comes from the same LocationBean.
        locationNames = new String[locationBeen.size()];
        locationNums = new String[locationBeen.size()];
        // An empty list gives zero-length arrays, which onPrefixClick treats as "not loaded".
        for (int i = 0; i < locationBeen.size(); i++) {
            locationNames[i] = locationBeen.get(i).getName();
            locationNums[i] = locationBeen.get(i).getNum();
        }
    }

    /**
     * show popup layer for user to choose phone prefix
     *
     * @param locationNums  location numbers
     * @param locationNames location names
     */
    private void showPrefixPopup(String[] locationNums, String[] locationNames) {
        PhonePrefixAdapter adapter = new PhonePrefixAdapter(hostActivity, locationNums, locationNames);
        adapter.setOnPrefixClickListener(new PhonePrefixAdapter.OnPrefixClickListener() {
            @Override
            public void onPrefixClick(View view, int position) {
                LogUtils.info("FragmentPhoneLogin---location choonsed: " + FragmentPhoneLogin.this.locationNames[position]);
                // Only the dialing number is shown; it is later sent as the locale argument to
                // both tasks.
                FragmentPhoneLogin.this.phoneCodeText.setText(FragmentPhoneLogin.this.locationNums[position]);
                FragmentPhoneLogin.this.prefixPopup.dismiss();
            }
        });
        prefixRecycler.setAdapter(adapter);
        prefixPopup.setFocusable(true);
        prefixPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f3f3f3")));
        prefixPopup.showAsDropDown(prefixLayout);
    }

    /**
     * The password must be 5 to 16 ASCII letters or digits. For example, "abc1" fails on length
     * and "abc_12" fails the character check; either failure shows the password toast.
     */
    private boolean isValidPassword(String str) {
        if (TextUtils.isEmpty(str) || str.length() < 5 || str.length() > 16 || !isAlphanumeric(str)) {
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_password_error_text"));
            return false;
        }
        return true;
    }

    /**
     * The length must be 3 to 15 before PhoneValidator is consulted; any failure shows the phone
     * error toast.
     */
    private boolean isValidPhone(String str) {
        if (TextUtils.isEmpty(str) || str.length() < 3 || str.length() > 15 || !PhoneValidator.isValid(str)) {
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_phone_error_text"));
            return false;
        }
        return true;
    }

    /**
     * matches() tests the whole string, and only ASCII letters and digits are accepted.
     */
    private boolean isAlphanumeric(String str) {
        // letters and digits only
        Pattern pattern = Pattern.compile("[0-9a-zA-Z]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    private void setupViews() {
        trackShow();
        titleView.setLeftVisibility(View.VISIBLE);
        // In login mode only the title is set, so topText keeps the text from the layout.
        if (!isBind)
            titleView.setTitleText(ResourceLookup.getString(hostActivity, "ea_lib_phone_login_title"));
        else {
            titleView.setTitleText(ResourceLookup.getString(hostActivity, "ea_lib_phone_bind_title"));
            topText.setText(ResourceLookup.getString(hostActivity, "ea_lib_phone_bind_tip_text"));
        }

        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {

            }
        });

        prefixLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrefixClick();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoneCode();
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });

        // Forgotten password only shows a hint toast; no navigation takes place.
        forgetPassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_phone_forget_hint_text"));
            }
        });

        // The button reads "get code" in bind mode and "get password" in login mode.
        getCodeButton.setText(ResourceLookup.getString(hostActivity, isBind ? "ea_lib_get_message_code_text" : "ea_sdk_login_get_password_text"));

        // The popup and its list are built once and reused; prefixRecycler must exist before
        // showPrefixPopup is called.
        popupView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "ea_lib_phone_prefix_list_view"), null);
        prefixPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        prefixRecycler = popupView.findViewById(ResourceLookup.getId(hostActivity, "ea_phone_prefix_recycler"));
        prefixRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
    }


    /**
     * With no locations loaded, this only starts a reload and does not open the popup.
     */
    private void onPrefixClick() {
        trackPrefixClick();
        if (locationNames == null || locationNames.length == 0) {
            // retry load locations
            loadLocations();
        } else showPrefixPopup(locationNums, locationNames);
    }

    private void loadLocations() {
        new LocationsTask(hostActivity, new LocationsTask.LocationsCallback() {
            @Override
            public void onSuccess(List<LocationBean> locations) {
                storeLocations(locations);
            }

            @Override
            public void onFail() {

            }
        }).execute();
    }

    /**
     * Only the number is validated; the prefix text is sent as shown.
     */
    private void requestPhoneCode() {
        trackRequest();
        String number = phoneInput.getText().toString().trim();
        String locale = phoneCodeText.getText().toString().trim();

        if (!isValidPhone(number)) return;

        LogUtils.info("FragmentPhoneLogin---number = " + number + "   locale = " + locale);

        new TempPasswordTask(hostActivity, new TempPasswordTask.TempPasswordCallback() {
            @Override
            public void onSuccess() {
                countDownTimer.start();
                codeSent = true;
            }

            @Override
            public void onFailure() {

            }
        }, number, locale)
                .execute();
    }

    /**
     * The action string follows isBind ("bind" when true, otherwise "login"). needLogin is passed
     * through unchanged.
     */
    private void submitLogin() {
        trackSubmit();
        String locale = phoneCodeText.getText().toString().trim();
        String number = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String action = isBind ? "bind" : "login";

        if (!isValidPhone(number)) return;

        if (!isValidPassword(password)) return;

        LogUtils.info("FragmentPhoneLogin---isBind = " + isBind + "    needLogin = " + needLogin);

        new PhoneLoginTask(hostActivity, new PhoneLoginTask.PhoneLoginCallback() {
            @Override
            public void onMultiplePlayers() {
                // Opens player selection with an empty bundle when the account has several
                // players.
                showFragment(FragmentSelectPlayer.class, new Bundle());
            }

            @Override
            public void onUserBound(CommonLoginBean loginBean) {
                Bundle bundle = new Bundle();
                // The flag key depends on recoverBind: "ea_recover_bind" when true, otherwise
                // "ea_bind_success". Result code 10015 is set on the host activity before going
                // back.
                bundle.putBoolean(recoverBind ? "ea_recover_bind" : "ea_bind_success", true);
                hostActivity.setResult(10015);
                goBackWithBundle(bundle);
                // Success is reported only for binds started from the game; unlike the cancel
                // path, the listener is not cleared here.
                if (bindFromGame) notifyLoginDone();
            }

            @Override
            public void onLoginSuccess() {
                // The hint toast appears only if a temporary password was requested from this
                // fragment.
                if (codeSent) {
                    ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_phone_temp_login_hint"));
                }
            }

        }, number, locale, action, password, isBind, needLogin)
                .execute();
    }

    /**
     * With countdown at 42 the label reads "42 s", grayed out and not clickable.
     */
    private void updateCountdown() {
        getCodeButton.setText(String.valueOf(countdown + " s").toLowerCase());
        getCodeButton.setTextColor(ResourceColorUtils.getColor(getActivity(), ResourceLookup.getColorId(hostActivity, "ea_lib_light_gray_color")));
        getCodeButton.setBackground(ResourceColorUtils.getDrawable(getActivity(), ResourceLookup.getDrawableId(hostActivity, "ea_login_type_bg_normal")));
        getCodeButton.setClickable(false);
    }

    /**
     * Restores the red "get again" button and makes it clickable again.
     */
    private void resetCountdown() {
        countdown = 60;
        getCodeButton.setTextColor(ResourceColorUtils.getColor(getActivity(), ResourceLookup.getColorId(hostActivity, "ea_lib_sdk_text_color_red")));
        getCodeButton.setText(ResourceLookup.getString(hostActivity, "ea_lib_phone_get_pass_again_text"));
        getCodeButton.setBackground(ResourceColorUtils.getDrawable(getActivity(), ResourceLookup.getDrawableId(hostActivity, "ea_sdk_login_red_white_selector")));
        getCodeButton.setClickable(true);
    }

    /**
     * notify bind or login finish is done
     */
    private void notifyLoginDone() {
        // Does nothing when no listener is registered.
        BindHelper.BindListener bindListener = BindHelper.getListener();
        if (bindListener != null) {
            bindListener.onBindSuccess();
        }
    }

    /**
     * notify bind or login is canceled, then drop the listener
     */
    private void notifyLoginCancel() {
        // The listener is cleared after being told of the cancel, so it is notified of a cancel
        // only once.
        BindHelper.BindListener listener = BindHelper.getListener();
        if (listener != null) {
            listener.onBindCancel();
            BindHelper.clearListener();
        }
    }

    private void trackShow(){
        if(isBind) EventReporter.reportShowPhoneBind(hostActivity);
        else EventReporter.reportShowPhoneLogin(hostActivity);
    }

    private void trackPrefixClick(){
        if(isBind) EventReporter.reportClickAreaOnPhoneBind(hostActivity);
        else EventReporter.reportClickAreaOnPhoneLogin(hostActivity);
    }

    private void trackRequest(){
        if(isBind) EventReporter.reportClickSendOnPhoneBind(hostActivity);
        else EventReporter.reportClickSendOnPhoneLogin(hostActivity);
    }

    /**
     * Only login mode reports a confirm event; a bind submit reports nothing.
     */
    private void trackSubmit(){
        if(!isBind) EventReporter.reportClickConfirmOnPhoneLogin(hostActivity);
    }

    /**
     * The empty listener makes the root clickable so taps on blank areas are consumed; injection
     * must run before setupViews.
     */
    @Override
    protected View createContentView(View anchor) {
        clearBackground();
        rootView = (LinearLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_phone_login_bind"), null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        ViewInjector.inject(this,rootView);

        setupViews();
        return rootView;
    }

    /**
     * Without arguments, needLogin stays true and the screen runs in login mode. Locations start
     * loading here.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isBind = bundle.getBoolean("ea_bind", false);
            needLogin = bundle.getBoolean("ea_need_login", true);
            recoverBind = bundle.getBoolean("ea_recover_bind", false);
            bindFromGame = bundle.getBoolean("ea_bind_from_game", false);
        }

        loadLocations();
    }

    /**
     * The base back handling runs first; a bind started from the game then reports a cancel to its
     * listener.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (bindFromGame) {
            notifyLoginCancel();
        }
    }

    /**
     * Cancels the timer so no ticks arrive after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
