/*
 * Shows the customer-service web page in a WebView under a title bar with a progress bar. initData
 * picks the URL from AppInfoPrefs and falls back to XmlConfig. setupViews configures the WebView
 * and loads whatever url holds, so it relies on initData having run first. Back walks the web
 * history before leaving the page, and close ends the whole activity.
 */
package com.tortatix.easdk_lib.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.ViewInjector;

/**
 * The customer-service page, hosted by ActivitySetting. The URL comes from the server config,
 * else from the XML config.
 */
public class FragmentCustomService extends BaseFragment {
    /**
     * These fields are injected from the layout in createContentView and are null before it runs.
     */
    @ViewMapping(str_ID = "ea_custom_service_header", type = "id")
    private SdkHeadTitleView titleView;
    @ViewMapping(str_ID = "ea_custom_service_progress", type = "id")
    private ProgressBar progressBar;
    @ViewMapping(str_ID = "ea_custom_service_webview", type = "id")
    private WebView webView;

    /**
     * Set by initData and read once by setupViews when it loads the page.
     */
    private String url;

    @Override
    protected View createContentView(View view) {
        // The layout is inflated without a parent and then injected, so the fields are usable from
        // this point on.
        ConstraintLayout rootView = (ConstraintLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_custom_service"), null);
        ViewInjector.inject(this, rootView);
        setupViews();
        return rootView;
    }

    @Override
    protected void initData() {
        url = AppInfoPrefs.getCustomServiceUrl(hostActivity);
        // A null or empty value from the prefs falls back to the XML config.
        if (TextUtils.isEmpty(url)) {
            url = XmlConfig.getCustomServiceUrl(hostActivity);
        }
    }

    private void setupViews() {
        titleView.setTitleText(ResourceLookup.getString(hostActivity, "ea_lib_help_report"));
        titleView.setLeftVisibility(View.VISIBLE);
        // Back is routed through onBackPressed so that web history is used; close finishes the
        // host activity directly.
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                onBackPressed();
            }

            @Override
            public void clickNavClose() {
                closeActivity();
            }
        });
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on so the service page can run its scripts and use
        // web storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden at the first finished page, and nothing in this class shows it
                // again for later navigations.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 as the page loads.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Web history first; the page closes only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
