/*
 * Runs a two-step phone number change in one fragment class, with the step chosen by a boolean
 * that initData reads from the arguments. In the first step the user enters the current number and
 * an SMS code. submitChange checks them locally and opens a new instance of this fragment with
 * those values and the bind flag set. In the second step the user enters the new number and its
 * code, and ChangePhoneTask sends both sets of values at once; success finishes the host activity.
 * Country prefixes come from LocationsTask into two parallel arrays shown in a popup list. A
 * 60-second CountDownTimer locks the code button after each successful code request.
 */
package com.tortatix.easdk_lib.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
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
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.adapter.PhonePrefixAdapter;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.task.ChangePhoneTask;
import com.tortatix.easdk_lib.task.LocationsTask;
import com.tortatix.easdk_lib.task.VerificationCodeTask;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentPhoneChange extends BaseFragment {
    // original phone number and code before change
    private String oldPhonePrefix;
    private String oldPhoneNumber;
    private String oldPhoneCode;

    /**
     * False means the first step (confirm the current phone); true means the second step (bind the
     * new phone). It must be set by initData before setupViews runs, because the title, hint and
     * tracked events are chosen from it.
     */
    private boolean bindView = false;
    /**
     * Set to true once a verification code request succeeds; it is not cleared afterwards.
     */
    private boolean codeSent;
    /**
     * Read from the session in initData; submitChange stops without any message while it is null.
     */
    private CommonLoginBean loginBean;

    private PopupWindow prefixPopup;
    /**
     * Parallel arrays filled by storeLocations; they stay null until the first successful location
     * load.
     */
    private String[] locationNums, locationNames;
    private View popupView;

    /**
     * Seconds shown on the code button while it is locked. Each tick lowers it by one before the
     * label is redrawn, so the first label reads "59 s"; it returns to 60 on finish or reset.
     */
    private int countdown = 60;

    @ViewMapping(str_ID = "ea_phone_registered_title_view", type = "id")
    private SdkHeadTitleView titleView;

    @ViewMapping(str_ID = "ea_phone_top_text", type = "id")
    private TextView topText;

    @ViewMapping(str_ID = "ea_get_phone_layout", type = "id")
    private LinearLayout phoneLayout;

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

    private RecyclerView prefixRecycler;

    private LinearLayout rootView;

    /**
     * Runs 60 seconds in total with one-second ticks. It is started only from a successful code
     * request and is cancelled in restoreState and onDestroy.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The timer can fire after the fragment is detached, and updateCountdown needs
            // getActivity() for colours and drawables, so ticks are skipped while it is null.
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
        // The arrays are sized to each list. Entry i of both arrays comes from the same
        // LocationBean, so one index gives a name and its number.
        locationNames = new String[locationBeen.size()];
        locationNums = new String[locationBeen.size()];
        // An empty list gives zero-length arrays, which onPrefixClick treats the same as "not
        // loaded" and so fetches again.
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
        // A new adapter is built on each show from the current arrays, so a later reload is picked
        // up the next time the popup opens.
        PhonePrefixAdapter adapter = new PhonePrefixAdapter(hostActivity, locationNums, locationNames);
        adapter.setOnPrefixClickListener(new PhonePrefixAdapter.OnPrefixClickListener() {
            @Override
            public void onPrefixClick(View view, int position) {
                // The listener reads the fields, not the method parameters; both refer to the same
                // arrays when called from onPrefixClick.
                LogUtils.info("FragmentPhoneLogin---location choonsed: " + FragmentPhoneChange.this.locationNames[position]);
                // Only the number is kept; this text is later read as the locale argument for both
                // tasks.
                FragmentPhoneChange.this.phoneCodeText.setText(FragmentPhoneChange.this.locationNums[position]);
                FragmentPhoneChange.this.prefixPopup.dismiss();
            }
        });
        prefixRecycler.setAdapter(adapter);
        // The popup is made focusable and given a background before it is shown, so it takes input
        // while open and can be dismissed by touching outside it.
        prefixPopup.setFocusable(true);
        prefixPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f3f3f3")));
        // The list drops down under the prefix row that opened it.
        prefixPopup.showAsDropDown(phoneLayout);
    }

    /**
     * Any failure shows the format toast here, so callers only need to return. For example,
     * "12345" fails on length and "12345a" fails the digit check.
     */
    private boolean isValidCode(String str) {
        // valid code is numeric, 6 to 16 characters long
        if (TextUtils.isEmpty(str) || str.length() < 6 || str.length() > 16 || !isNumeric(str)) {
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_change_phone_code_format_error_text"));
            return false;
        }
        return true;
    }

    /**
     * Length must be 3 to 15 before PhoneValidator is consulted, so "12" is rejected without
     * reaching it; every failure shows the same phone error toast.
     */
    private boolean isValidPhone(String str) {
        if (TextUtils.isEmpty(str) || str.length() < 3 || str.length() > 15 || !PhoneValidator.isValid(str)) {
            ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity, "ea_lib_phone_error_text"));
            return false;
        }
        return true;
    }

    /**
     * matches() tests the whole string. The "*" also accepts an empty string, but isValidCode
     * rejects empty input before calling this.
     */
    private boolean isNumeric(String str) {
        // digits only
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * if @bindView is true, this fragment is for user to input their new phone number to bind.
     * otherwise, it is for user to input their current phone number to verify their identity -- identity
     * is verified when the phone code is correct
     */
    private void setupViews() {
        trackShow();
        // forget password is not needed for the change phone function
        forgetPassText.setVisibility(View.GONE);

        // The back arrow is shown and routed to onBackPressed; the close action does nothing.
        titleView.setLeftVisibility(View.VISIBLE);

        if (bindView) {
            // bind to new phone
            titleView.setTitleText(ResourceLookup.getString(hostActivity, "ea_lib_change_phone_bind_new_title"));
            topText.setText(ResourceLookup.getString(hostActivity, "ea_lib_change_phone_bind_new_hint"));
        } else {
            // enter original phone number
            titleView.setTitleText(ResourceLookup.getString(hostActivity, "ea_lib_change_phone_input_old_title"));
            topText.setText(ResourceLookup.getString(hostActivity, "ea_lib_change_phone_input_old_hint"));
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

        // Tapping the prefix row either shows the picker or, if no locations are loaded yet,
        // starts another load.
        phoneLayout.setOnClickListener(new View.OnClickListener() {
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
                submitChange();
            }
        });

        // The layout's password field is reused to hold the SMS code, so it gets a code hint and a
        // numeric keyboard.
        passwordInput.setHint(ResourceLookup.getString(hostActivity, "ea_lib_please_input_message_code_text"));
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);


        getCodeButton.setText(ResourceLookup.getString(hostActivity, "ea_lib_get_message_code_text"));

        // The popup and its list are built once here and reused on every show; prefixRecycler must
        // exist before showPrefixPopup is called.
        popupView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "ea_lib_phone_prefix_list_view"), null);
        prefixPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        prefixRecycler = popupView.findViewById(ResourceLookup.getId(hostActivity, "ea_phone_prefix_recycler"));
        prefixRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
    }


    /**
     * When the arrays are empty this only starts a reload; the popup is not opened, so the user
     * has to tap again after the load finishes.
     */
    private void onPrefixClick() {
        trackPrefixClick();
        if (locationNames == null || locationNames.length == 0) {
            // retry load locations
            loadLocations();
        } else showPrefixPopup(locationNums, locationNames);
    }

    /**
     * The result arrives asynchronously and replaces both arrays together. A failure leaves any
     * earlier arrays as they were.
     */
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
     * Only the number is validated; the prefix text is sent as shown, even if no prefix has been
     * picked.
     */
    private void requestPhoneCode() {
        trackCodeRequest();
        String number = phoneInput.getText().toString().trim();
        String locale = phoneCodeText.getText().toString().trim();

        if (!isValidPhone(number)) return;

        LogUtils.info("FragmentPhoneLogin---number = " + number + "   locale = " + locale);

        new VerificationCodeTask(hostActivity, locale, number, new VerificationCodeTask.VerificationCodeCallback() {
            @Override
            public void onSuccess() {
                // Starting the timer makes its first tick lock the button and show the seconds
                // left.
                countDownTimer.start();
                codeSent = true;
            }

            @Override
            public void onFailure() {

            }
        }).execute();
    }

    /**
     * Checks run in order (phone, code, session), and each failed check stops the method, so only
     * the first problem found is reported.
     */
    private void submitChange() {
        trackSubmit();
        String locale = phoneCodeText.getText().toString().trim();
        String number = phoneInput.getText().toString().trim();
        String code = passwordInput.getText().toString().trim();

        if(!isValidPhone(number)) return;

        if(!isValidCode(code)) return;

        if (loginBean == null) return;

        // First step: nothing is sent to the server here; the entered number, prefix and code are
        // carried forward to the second step.
        if (!bindView) {
            // fragment is for user to input their current phone number to validate their identity
            Bundle bundle = new Bundle();
            // These keys must match the ones read back in initData; the true flag makes the new
            // instance run as the second step.
            bundle.putBoolean("fragment_phone_change_bind_view", true);
            bundle.putString("fragment_phone_change_old_phone_prefix", locale);
            bundle.putString("fragment_phone_change_old_phone_number", number);
            bundle.putString("fragment_phone_change_old_phone_code", code);

            showFragment(FragmentPhoneChange.class, bundle);
            return;
        }
        else{
            // fragment is for user to bind a new phone number
            // use current phone number and verification code and new phone number to set up new phone

            LogUtils.debug("FragmentPhoneLogin---oldPhone : " + oldPhoneNumber + "\r\n" +
                            "oldPhoneLocale : " + oldPhonePrefix + "\r\n" +
                            "newPhone : " + number + "\r\n" +
                            "newPhoneLocale : " + locale
            );

            // Arguments go in this order: old number, old prefix, old code, new number, new
            // prefix, new code. The old values come from initData and default to empty strings.
            new ChangePhoneTask(hostActivity, oldPhoneNumber, oldPhonePrefix, oldPhoneCode, number, locale, code, new ChangePhoneTask.PhoneCallback() {
                @Override
                public void onSuccess() {
                    FragmentPhoneChange.this.hostActivity.finish();
                    ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(FragmentPhoneChange.this.hostActivity, "ea_lib_change_phone_success_text"));
                }

                @Override
                public void onFail(boolean fromServer) {
                    // Only failures reported by the server navigate back. Any other failure leaves
                    // the screen and its inputs as they are.
                    if(fromServer){
                        Bundle bundle = new Bundle();
                        // restoreState checks this key and clears both inputs and the countdown.
                        bundle.putBoolean("fragment_phone_change_from_server_alert", true);
                        goBackWithBundle(bundle);
                    }
                }
            }).execute();
        }
    }

    /**
     * With countdown at 42 the label reads "42 s". The button turns gray and stops accepting
     * clicks until resetCountdown runs.
     */
    private void updateCountdown() {
        getCodeButton.setText(String.valueOf(countdown + " s").toLowerCase());
        getCodeButton.setTextColor(ResourceColorUtils.getColor(getActivity(), ResourceLookup.getColorId(hostActivity, "ea_lib_light_gray_color")));
        getCodeButton.setBackground(ResourceColorUtils.getDrawable(getActivity(), ResourceLookup.getDrawableId(hostActivity, "ea_login_type_bg_normal")));
        getCodeButton.setClickable(false);
    }

    /**
     * Restores the red style and the "get again" text, and makes the button clickable again.
     */
    private void resetCountdown() {
        countdown = 60;
        getCodeButton.setTextColor(ResourceColorUtils.getColor(getActivity(), ResourceLookup.getColorId(hostActivity, "ea_lib_sdk_text_color_red")));
        getCodeButton.setText(ResourceLookup.getString(hostActivity, "ea_lib_phone_get_pass_again_text"));
        getCodeButton.setBackground(ResourceColorUtils.getDrawable(getActivity(), ResourceLookup.getDrawableId(hostActivity, "ea_sdk_login_red_white_selector")));
        getCodeButton.setClickable(true);
    }

    /**
     * Each track method reports a different event depending on which step this instance runs.
     */
    private void trackShow(){
        if(bindView) EventReporter.reportShowBindNewPhone(hostActivity);
        else EventReporter.reportShowChangePhone(hostActivity);
    }

    private void trackCodeRequest(){
        if(bindView) EventReporter.reportClickSendOnBindNewPhone(hostActivity);
        else EventReporter.reportClickSendOnChangePhone(hostActivity);
    }

    private void trackSubmit(){
        if(bindView) EventReporter.reportClickConfirmOnBindNewPhone(hostActivity);
        else EventReporter.reportClickConfirmOnChangePhone(hostActivity);
    }

    private void trackPrefixClick(){
        if(bindView) EventReporter.reportClickAreaOnBindNewPhone(hostActivity);
        else EventReporter.reportClickAreaOnChangePhone(hostActivity);
    }

    /**
     * The empty listener makes the root view clickable, so taps on blank areas are consumed by it.
     */
    @Override
    protected View createContentView(View anchor) {
        clearBackground();
        rootView = (LinearLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_phone_change_old_new"), null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        // Injection fills the annotated view fields and must come before setupViews, which uses
        // them.
        ViewInjector.inject(this,rootView);

        setupViews();
        return rootView;
    }

    /**
     * Without arguments the defaults apply, so the fragment runs as the first step. Locations are
     * fetched here so the prefix popup is usually ready before the first tap.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bindView = bundle.getBoolean("fragment_phone_change_bind_view", false);
            oldPhonePrefix = bundle.getString("fragment_phone_change_old_phone_prefix", "");
            oldPhoneNumber = bundle.getString("fragment_phone_change_old_phone_number", "");
            oldPhoneCode = bundle.getString("fragment_phone_change_old_phone_code", "");
        }

        loginBean = SdkSessionState.getInstance().getLoginBean();

        loadLocations();
    }

    /**
     * After a server failure in the second step, this clears both inputs, stops any running
     * countdown, and restores the button. The button text is then set to the first-time "get code"
     * label instead of the "again" label.
     */
    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // if the fragment was restored due to alert of server failure, clear the fields
        if (bundle != null) {
            if (bundle.getBoolean("fragment_phone_change_from_server_alert")) {
                passwordInput.setText("");
                phoneInput.setText("");
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                resetCountdown();
                getCodeButton.setText(ResourceLookup.getString(hostActivity, "ea_lib_get_message_code_text"));
            }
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

    /**
     * The inputs cannot take focus while the fragment is paused; onResume makes them focusable
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();

        passwordInput.setFocusable(false);
        passwordInput.setFocusableInTouchMode(false);
        phoneInput.setFocusable(false);
        phoneInput.setFocusableInTouchMode(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);

        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
    }


}
