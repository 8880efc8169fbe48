/*
 * Shows a web page inside an SDK screen with a title bar, a progress bar and an error panel with a
 * retry button. initData reads the URL and a show type from the arguments and the privacy state
 * from the session; createContentView then inflates the layout, injects the views and wires the
 * title bar, WebView and retry button, and the first load starts at the end of WebView setup. The
 * WebView client toggles the progress bar, keeps the url field on the latest navigated URL and
 * swaps in the error panel for main-frame failures; loadError, shared with the title callback,
 * blanks the title while that panel is up. The show type picks which events are reported on entry,
 * on retry and on load errors.
 */
package com.tortatix.easdk_lib.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.PrivacyStateBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseFragment;
import com.tortatix.easdk_base.ui.view.SdkHeadTitleView;
import com.tortatix.easdk_base.utils.DateUtil;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ViewInjector;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.event.EventReporter;

import java.util.Locale;

public class FragmentTitleWebView extends BaseFragment {
    /**
     * Values read from the webview_show_type argument: HELP and AGREEMENT pick the entry event,
     * AGREEMENT also triggers the read alert, and the two TIPS types pick the retry and load-error
     * events.
     */
    static final int SHOW_TYPE_HELP = 1001;
    static final int SHOW_TYPE_AGREEMENT = 1002;

    static final int SHOW_TYPE_TIPS_PP = 1003;
    static final int SHOW_TYPE_TIPS_FACETALK = 1004;

    @ViewMapping(str_ID = "ea_lib_title_webview",type = "id") SdkHeadTitleView titleView;
    @ViewMapping(str_ID = "ea_lib_web_pro",type = "id") ProgressBar progressBar;
    @ViewMapping(str_ID = "ea_lib_webview",type = "id") WebView webView;

    @ViewMapping(str_ID = "ea_lib_error_group",type = "id") Group errorGroup;
    @ViewMapping(str_ID = "ea_lib_btn_retry",type = "id") Button retryButton;
    private int showType;
    /**
     * Starts as the load_url argument and is overwritten by each URL passed through
     * shouldOverrideUrlLoading, so retry reloads, and error reports name, the last page navigated
     * to rather than the first one.
     */
    private String url;
    private PrivacyStateBean privacyState;
    /**
     * Set by showErrorPage and cleared by loadPage; while it is true any title the page sends is
     * replaced by an empty string.
     */
    private boolean loadError;

    @Override
    protected View createContentView(View fragmentContainer) {
        // Semi-transparent black behind the content, alpha 150 of 255.
        setContentBackground(Color.argb(150,0,0,0));
        ConstraintLayout contentView = (ConstraintLayout) hostActivity.getLayoutInflater().inflate(ResourceLookup.getLayoutId(hostActivity, "ea_fragment_title_webview"), null);
        ViewInjector.inject(this,contentView);

        // setupViews reads showType, url and privacyState, so initData must already have filled
        // them; it also starts the first page load.
        setupViews();
        return contentView;
    }

    private void setupViews() {
        if(showType == SHOW_TYPE_AGREEMENT){
            showReadAlert();
        }

        reportPageEntered();

        initTitleBar();
        initWebView();
        // Retry hides the error panel, clears loadError, reloads the current url and then reports
        // a refresh event for the tips types only.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebPage();
                loadPage();
                reportPageOpened();
            }
        });
    }

    /**
     * Shows a non-cancelable notice with the time the privacy terms were read, formatted as
     * yyyy-MM-dd HH:mm:ss into the localized message. A null privacyState or a zero read_time
     * shows nothing. The OK button has no action of its own; the dialog just closes on the click.
     */
    private void showReadAlert() {
        if(privacyState == null){
            return;
        }

        // Read from the session again at this moment rather than taken from the privacyState field
        // captured in initData.
        long readTime = SdkSessionState.getInstance().getPrivacyState().getRead_time();
        if(privacyState.isHave_read()&&readTime!=0){
            new AlertDialog.Builder(hostActivity)
                    .setTitle(ResourceLookup.getString(hostActivity,"ea_lib_alert_title"))
                    .setMessage(String.format(Locale.getDefault(),ResourceLookup.getString(hostActivity,"ea_lib_agree_watch_alert_text"),DateUtil.format(readTime,"yyyy-MM-dd HH:mm:ss")))
                    .setPositiveButton(ResourceLookup.getString(hostActivity,"ea_lib_alert_ok_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Wide viewport with overview mode lays the page out at its declared width and scales it
        // to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setLoadsImagesAutomatically(true);

        webView.getSettings().setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        // No HTTP cache is used, so every load, retry included, goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.debug("onPageFinished");
                // Hidden once the page finishes and shown again when the next load starts, so it
                // only appears during loading.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                LogUtils.debug("onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.debug("---FragmentTitleWebView---onReceivedError : errorCode = "+errorCode+" description = "+description+" failingUrl = "+failingUrl);
                // From M on this is reached only through the super call of the overload below,
                // which shows the error page itself.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    showErrorPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.debug("---FragmentTitleWebView---onReceivedError : ");
                // Failures of images, scripts and other subresources are logged only; the page
                // stays visible.
                if(request.isForMainFrame()){
                    showErrorPage();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                LogUtils.debug("---FragmentTitleWebView---onReceivedHttpError:"+statusCode);
                // Only a 404 or 500 of the main frame shows the error page; failed subresources
                // and other statuses leave the page visible.
                if(request.isForMainFrame()&&(404==statusCode||500==statusCode)){
                    showErrorPage();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtils.debug("---FragmentTitleWebView---shouldOverrideUrlLoading : N "+request.getUrl());
                // Returning the default result lets the WebView perform the navigation itself;
                // only the URL is recorded.
                url = request.getUrl().toString();
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Pre-N variant of the same hook with a string URL; it records the URL the same way.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug("---FragmentTitleWebView---shouldOverrideUrlLoading : < N "+url);
                FragmentTitleWebView.this.url = url;
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.debug("---FragmentTitleWebView---onReceivedTitle:"+title);
                // With the error panel showing, a title arriving from the failed load is blanked
                // instead of shown.
                titleView.setTitleText(loadError?"":title);
            }
        });
        // The first load comes after both clients are set, so its progress, title and error
        // callbacks reach them.
        loadPage();
    }

    private void loadPage() {
        // Clears the flag first so the new page's title shows again; the error panel itself is
        // hidden by showWebPage, not here.
        loadError = false;
        webView.loadUrl(url);
    }

    private void showErrorPage() {
        // Reports before switching views; the report carries the current url, which is the last
        // navigated URL.
        reportLoadError();
        errorGroup.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadError = true;
    }

    private void reportLoadError() {
        if(showType == SHOW_TYPE_TIPS_PP || showType == SHOW_TYPE_TIPS_FACETALK){
            EventReporter.reportPpTipsError(hostActivity,url);
        }
    }

    private void showWebPage() {
        errorGroup.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void initTitleBar() {
        titleView.setLeftVisibility(View.VISIBLE);
        titleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // The back icon uses the same history-first logic as onBackPressed.
                onBackPressed();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history first; only with no history left does the
        // fragment handle back itself.
        if(webView.canGoBack()){
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments url stays null and showType stays 0, which matches none of the show
        // types, so no events are reported and no alert is shown.
        if(bundle != null){
            url = bundle.getString("load_url");
            showType = bundle.getInt("webview_show_type");
        }

        // Captured once here; showReadAlert compares it with the session's read_time read later.
        privacyState = SdkSessionState.getInstance().getPrivacyState();

        LogUtils.debug("---FragmentTitleWebView---onInitData : " +url);
    }

    private void reportPageOpened() {
        if(showType == SHOW_TYPE_TIPS_PP|| showType == SHOW_TYPE_TIPS_FACETALK){
            EventReporter.reportClickPpTipsRefresh(hostActivity,url);
        }
    }

    /**
     * The tips types report nothing on entry; they report only on retry and on load errors.
     */
    private void reportPageEntered() {
        if(showType == SHOW_TYPE_AGREEMENT){
            EventReporter.reportShowUserAgreement(hostActivity);
        } else if(showType == SHOW_TYPE_HELP){
            EventReporter.reportShowHelp(hostActivity);
        }
    }
}
