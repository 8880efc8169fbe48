/*
 * Shows a title and two link texts, for legal terms and the privacy policy, built from the
 * session's privacy contract, each with a checkbox, plus an agree-all button and an enter button.
 * initData reads entry 0 as the title and entries 1 and 2 as content and URL, or finishes at once
 * if there are fewer than three entries. createContentView then inflates, injects and wires the
 * views in initViews. The enter button becomes clickable only while both boxes are checked.
 * Agreeing marks the terms accepted in the session, runs SimpleRequestTask, calls the session's
 * legal-terms listener and closes the activity.
 */
package com.tortatix.easdk_lib.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.application.AppContextHolder;
import com.tortatix.easdk_base.bean.PrivacyStateBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.ResourceColorUtils;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.task.SimpleRequestTask;
import com.tortatix.easdk_lib.ui.view.StyleTextView;

public class FragmentLegalTerms extends BaseFragment {
    /**
     * These view fields are null until ViewInjector fills them from their ids in
     * createContentView.
     */
    @ViewMapping(str_ID = "ea_lib_title_legal_terms", type = "id")
    SdkHeadTitleView titleView;
    //协议选中复选框
    @ViewMapping(str_ID = "ea_lib_cb_legal_terms", type = "id")
    CheckBox legalCheckBox;
    //隐私协议选中复选框
    @ViewMapping(str_ID = "ea_lib_cb_privacy_policy", type = "id")
    CheckBox privacyCheckBox;
    @ViewMapping(str_ID = "ea_lib_tv_legal_terms", type = "id")
    StyleTextView legalTermsText;
    @ViewMapping(str_ID = "ea_lib_tv_privacy_policy", type = "id")
    StyleTextView privacyPolicyText;
    @ViewMapping(str_ID = "ea_lib_btn_agree_all", type = "id")
    Button agreeAllButton;
    @ViewMapping(str_ID = "ea_lib_btn_enter_game", type = "id")
    Button enterGameButton;

    /**
     * Title, link texts and URLs from the privacy contract entries 0, 1 and 2. They stay null when
     * initData finishes early.
     */
    private String titleContent;
    private String legalTermsContent;
    private String legalTermsUrl;
    private String privacyPolicyContent;
    private String privacyPolicyUrl;
    /**
     * Mirror the two checkboxes through their change listeners. Both start false, and
     * updateEnterButton reads them together.
     */
    private boolean legalChecked;
    private boolean privacyChecked;

    public interface AgreementListener {
        void onAgreed();
    }
    /**
     * open page with web
     */
    private void openWebPage(String url, int showType) {
        // The web page is shown with showFragment, with the URL under "load_url" and the show type
        // under "webview_show_type".
        Bundle bundle = new Bundle();
        bundle.putString("load_url", url);
        bundle.putInt("webview_show_type", showType);
        showFragment(FragmentTitleWebView.class, bundle);
    }
    /**
     * Runs after injection, and relies on the fields that initData filled.
     */
    private void initViews() {

        setTitleText();

        setupLinkTexts();

        bindCheckBoxes();

        bindButtons();
    }
    private void bindButtons() {
        // Checking both boxes fires their change listeners, which update the flags and the enter
        // button before agreeAndContinue runs.
        agreeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                legalCheckBox.setChecked(true);
                privacyCheckBox.setChecked(true);
                agreeAndContinue();
            }
        });
        enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeAndContinue();
            }
        });
        // The enter button starts unclickable, and only updateEnterButton makes it clickable
        // again.
        enterGameButton.setClickable(false);
    }

    private void agreeAndContinue() {
        // Acceptance is recorded before the request task and the listener run, so the listener
        // already sees the terms as accepted.
        SdkSessionState.getInstance().setLegalAccepted(true);
        new SimpleRequestTask(AppContextHolder.getContext()).execute();
        finishAgreement();
    }

    /**
     * With no listener in the session, this only closes the activity. It is also the early exit
     * from initData, where acceptance is never set.
     */
    private void finishAgreement() {
        if (SdkSessionState.getInstance().getLegalTermsListener() != null) {
            SdkSessionState.getInstance().getLegalTermsListener().onAgreed();
        }
        closeActivity();
    }
    private void bindCheckBoxes() {
        legalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                legalChecked = isChecked;
                updateEnterButton();
            }
        });
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacyChecked = isChecked;
                updateEnterButton();
            }
        });
    }

    private void setupLinkTexts() {
        // The highlight text is the whole content, so the entire line is underlined, colored and
        // clickable.
        legalTermsText.setFullText(legalTermsContent)
                .setHighlightText(legalTermsContent)
                .setUnderline(true)
                .setLinkColor(ResourceColorUtils.getColor(hostActivity, ResourceLookup.getColorId(hostActivity, "ea_lib_color_537BBD")))
                .setOnLinkClickListener(new StyleTextView.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(View v) {
                        // Legal terms open with SHOW_TYPE_TIPS_FACETALK, and the privacy policy
                        // below opens with SHOW_TYPE_TIPS_PP.
                        openWebPage(legalTermsUrl, FragmentTitleWebView.SHOW_TYPE_TIPS_FACETALK);
                    }
                }).apply();
        privacyPolicyText.setFullText(privacyPolicyContent)
                .setHighlightText(privacyPolicyContent)
                .setUnderline(true)
                .setLinkColor(ResourceColorUtils.getColor(hostActivity, ResourceLookup.getColorId(hostActivity, "ea_lib_color_537BBD")))
                .setOnLinkClickListener(new StyleTextView.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(View v) {
                        openWebPage(privacyPolicyUrl, FragmentTitleWebView.SHOW_TYPE_TIPS_PP);
                    }
                }).apply();
    }

    private void setTitleText() {
        titleView.setTitleText(titleContent);
    }
    private void updateEnterButton() {
        // For example, terms checked and privacy unchecked gives false: the button is unclickable,
        // with a gray background and light gray text. Both checked restores the red selector and
        // red text.
        boolean enabled = legalChecked && privacyChecked;
        enterGameButton.setClickable(enabled);
        int bg = ResourceLookup.getDrawableId(hostActivity, enabled ? "ea_sdk_login_red_white_selector" : "ea_lib_gray_solid_bg");
        Drawable drawable = ResourceColorUtils.getDrawable(hostActivity, bg);
        enterGameButton.setBackground(drawable);
        int txtColor = ResourceColorUtils.getColor(hostActivity, ResourceLookup.getColorId(hostActivity, enabled ? "ea_lib_sdk_text_color_red" : "ea_lib_light_gray_color"));
        enterGameButton.setTextColor(txtColor);
    }

    @Override
    protected View createContentView(View view) {
        // Black backdrop at alpha 150 out of 255, about 59 percent opaque.
        setContentBackground(Color.argb(150, 0, 0, 0));
        LinearLayout layout = (LinearLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_legal_terms"), null);
        ViewInjector.inject(this, layout);

        initViews();
        return layout;
    }

    @Override
    protected void initData() {
        PrivacyStateBean privacyState = SdkSessionState.getInstance().getPrivacyState();
        // For example, a contract with two entries closes the page straight away through
        // finishAgreement, without setting legal acceptance.
        if (privacyState == null || privacyState.getPrivacyContract().size() < 3) {
            finishAgreement();
        }
        else {
            titleContent = privacyState.getPrivacyContract().get(0).getContent();
            legalTermsContent = privacyState.getPrivacyContract().get(1).getContent();
            legalTermsUrl = privacyState.getPrivacyContract().get(1).getUrl();
            privacyPolicyContent = privacyState.getPrivacyContract().get(2).getContent();
            privacyPolicyUrl = privacyState.getPrivacyContract().get(2).getUrl();
        }
    }

    /**
     * Back is ignored, so the page can only be left through the agree-all or enter button.
     */
    @Override
    public void onBackPressed() {
    }

}
