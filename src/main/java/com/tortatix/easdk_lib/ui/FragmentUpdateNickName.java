/*
 * Lets the user change the account nickname: the confirm button checks the length of the entered
 * text and, if it passes, sends it through SetAccountInfoTask with the session's login id,
 * returning to the previous screen only when the task reports success.
 */
package com.tortatix.easdk_lib.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.task.SetAccountInfoTask;

public class FragmentUpdateNickName extends BaseFragment {
    @ViewMapping(str_ID = "ea_account_management_header",type = "id")
    private SdkHeadTitleView titleView;
    @ViewMapping(str_ID = "ea_edit_name",type = "id")
    private EditText nickNameEdit;
    @ViewMapping(str_ID = "ea_btn_confirm",type = "id")
    private Button confirmButton;

    @Override
    protected View createContentView(View fragmentContainer) {
        ConstraintLayout contentView = (ConstraintLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_update_name"), null);
        ViewInjector.inject(this, contentView);

        setupViews();

        // A null listener still makes the root view clickable, so taps on its empty areas are
        // consumed here and do not reach views beneath the fragment.
        contentView.setOnClickListener(null);

        return contentView;
    }

    @Override
    protected void initData() {

    }

    private void setupViews() {
        titleView.setLeftVisibility(View.VISIBLE);
        titleView.setTitleText(ResourceLookup.getString(hostActivity,"ea_lib_update_name"));
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nickNameEdit.getText().toString();
                // Length counts UTF-16 chars with no trimming: "abcdefgh" (8) is rejected, "abc"
                // passes, an emoji counts as two and text made only of spaces passes both checks.
                if (name.length() > 7) {
                    ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity,"ea_lib_update_name_len_hint"));
                    return;
                }
                // Checked after the upper limit; an empty field shows its own hint and sends
                // nothing.
                if (name.length() == 0) {
                    ToastManager.getInstance(hostActivity).makeCommonToast(ResourceLookup.getString(hostActivity,"ea_lib_update_name_zero_hint"));
                    return;
                }

                // The login id is taken from the session's login bean at the moment of the click,
                // not when the screen opened.
                SetAccountInfoTask setAccountInfoTask = new SetAccountInfoTask(hostActivity, SdkSessionState.getInstance().getLoginBean().getLogin_id(), null, name,
                        new SetAccountInfoTask.SetAccountInfoCallback() {
                            @Override
                            public void onSuccess() {
                                goBack();
                            }

                            // A failure only writes an error log; the screen stays open with the
                            // text kept, so confirm can be pressed again.
                            @Override
                            public void onFail() {
                                LogUtils.error("onError");
                            }
                        });
                setAccountInfoTask.execute();
            }
        });
    }
}
