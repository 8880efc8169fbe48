/*
 * Lets a signed-in user change their password. All three inputs are trimmed, the old and new
 * passwords must each be 5 to 16 alphanumeric characters, and the new one must match its
 * confirmation. Only then is a ChangePasswordTask sent with the login id. initData caches the
 * session's login bean; without it, submitting does nothing. Success shows a toast and goes back,
 * while failure only reports an event.
 */
package com.tortatix.easdk_lib.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.task.ChangePasswordTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentChangePassword extends BaseFragment {

  @ViewMapping(str_ID = "ea_change_password_header", type = "id")
  private SdkHeadTitleView headTitleView;

  @ViewMapping(str_ID = "ea_old_password", type = "id")
  private EditText oldPasswordInput;

  @ViewMapping(str_ID = "ea_new_password", type = "id")
  private EditText newPasswordInput;

  @ViewMapping(str_ID = "ea_new_password_confirm", type = "id")
  private EditText confirmPasswordInput;

  @ViewMapping(str_ID = "ea_change_password_ensure", type = "id")
  private Button ensureButton;

  private CommonLoginBean loginBean;

  private RelativeLayout rootLayout;

  /**
   * Shows the common password-error toast and returns false for input that is empty, shorter than
   * 5, longer than 16 or not alphanumeric. Example: abc1 fails on length, abc12 passes and abc_12
   * fails the pattern.
   */
  private boolean validatePassword(String password) {
    if (TextUtils.isEmpty(password) || password.length() < 5 || password.length() > 16 || !isAlphanumeric(
        password)) {
      ToastManager.getInstance(hostActivity).makeCommonToast(
          ResourceLookup.getString(hostActivity, "ea_lib_password_error_text"));
      return false;
    } else {
      return true;
    }
  }

  /**
   * The star quantifier also matches an empty string, so emptiness is rejected by the caller's
   * isEmpty check instead.
   */
  private boolean isAlphanumeric(String input) {
    Pattern p = Pattern.compile("[0-9a-zA-Z]*");
    Matcher m = p.matcher(input);
    return m.matches();
  }

  /**
   * Reports the screen view, titles the header with the set-password text and shows its back
   * arrow; the close callback does nothing.
   */
  private void setupViews() {
    EventReporter.reportShowChangePassword(hostActivity);
    headTitleView.setTitleText(ResourceLookup.getString(hostActivity, "ea_lib_set_password_title"));
    headTitleView.setLeftVisibility(View.VISIBLE);
    headTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
      @Override public void clickNavBack() {
        goBack();
      }

      @Override public void clickNavClose() {
      }
    });
    ensureButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitPasswordChange();
      }
    });
  }

  private void submitPasswordChange() {
    String oldPass = oldPasswordInput.getText().toString().trim();
    String newPass = newPasswordInput.getText().toString().trim();
    String newPassConfirm = confirmPasswordInput.getText().toString().trim();
    // The old password is checked first and the check short-circuits, so at most one error toast
    // appears.
    if (!validatePassword(oldPass) || !validatePassword(newPass)) {
      return;
    }
    // Both sides were trimmed, so the comparison ignores leading and trailing spaces.
    if (!newPass.equals(newPassConfirm)) {
      ToastManager.getInstance(hostActivity).makeCommonToast(
          ResourceLookup.getString(hostActivity, "ea_lib_password_new_not_consistent_text"));
      return;
    }
    // Nothing happens when initData found no login bean in the session.
    if (loginBean != null) {
      ChangePasswordTask task = new ChangePasswordTask(hostActivity,
          new ChangePasswordTask.PasswordCallback() {
            @Override public void onSuccess() {
              EventReporter.reportClickConfirmOnChangePassword(hostActivity, "success");
              ToastManager.getInstance(hostActivity).makeCommonToast(
                  ResourceLookup.getString(hostActivity, "ea_lib_change_pass_succeed_text"));
              goBack();
            }

            // On failure the user stays on this screen with the inputs unchanged.
            @Override public void onFail() {
              EventReporter.reportClickConfirmOnChangePassword(hostActivity, "failed");
            }
          }, oldPass, newPass, loginBean.getLogin_id());
      task.execute();
    }
  }

  @Override protected View createContentView(View savedInstanceState) {
    clearBackground();
    rootLayout =
        (RelativeLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_change_password_view"), null);
    // Consume clicks so they do not reach the views underneath.
    rootLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    ViewInjector.inject(this, rootLayout);
    setupViews();
    return rootLayout;
  }

  @Override protected void initData() {
    // Cached here and read by submitPasswordChange for the login id.
    loginBean = SdkSessionState.getInstance().getLoginBean();
  }
}
