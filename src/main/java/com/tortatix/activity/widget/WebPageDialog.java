package com.tortatix.activity.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.utils.DebugLog;
import com.tortatix.dfga.sdk.utils.h5.WebViewInterface;

import org.json.JSONObject;

/**
 * The page ActivitySDK shows: a WebView in a dialog window sized and placed by the config, with
 * NetErrorView over it when the page fails to load (retry loads it again, close closes the page).
 * Pages reach the OnJsActionListener through window.ActivitySDK.onJsAction(json), only while the
 * page is on one of the config's web-security domains (any page when the config has none); the
 * dfga H5 tracker is window.dfga.postMessage(json) on every page.
 */
public class WebPageDialog extends Dialog {
    /** Name of the JS object that reaches the OnJsActionListener. */
    public static final String JS_NAME = "ActivitySDK";
    /** Name of the dfga H5 tracker's JS object. */
    public static final String DFGA_JS_NAME = "dfga";

    private final ActivityConfig config;
    private final WebView webView;
    private final NetErrorView errorView;
    private final JsBridge jsBridge = new JsBridge();
    /** Read by the bridge on the JS thread, where the WebView itself may not be asked. */
    private volatile String currentUrl;
    private boolean loadError;

    public WebPageDialog(Activity activity, ActivityConfig config) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.config = config;

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient());
        webView.addJavascriptInterface(new WebViewInterface(), DFGA_JS_NAME);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView = new NetErrorView(activity);
        errorView.setListener(new NetErrorView.ErrorListener() {
            @Override
            public void onReload() {
                loadPage();
            }

            @Override
            public void onErrorClose() {
                dismiss();
            }
        });
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // -1 is MATCH_PARENT, so an unset size fills the screen.
        getWindow().setLayout(config.getWidth(), config.getHeight());
        if (config.getX() != -1 || config.getY() != -1) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.gravity = Gravity.TOP | Gravity.LEFT;
            attrs.x = config.getX();
            attrs.y = config.getY();
            getWindow().setAttributes(attrs);
        }

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webView.destroy();
                if (WebPageDialog.this.config.getOnWebCloseListener() != null) {
                    WebPageDialog.this.config.getOnWebCloseListener().onWebClose();
                }
            }
        });
    }

    public void loadUrl(String url) {
        currentUrl = url;
        loadPage();
    }

    private void loadPage() {
        loadError = false;
        updateBridge(currentUrl);
        webView.loadUrl(currentUrl, config.getHeadInfo());
    }

    /** The JS action object is present only on pages of the allowed domains. */
    private void updateBridge(String url) {
        if (isSecureDomain(url)) {
            webView.addJavascriptInterface(jsBridge, JS_NAME);
        } else {
            webView.removeJavascriptInterface(JS_NAME);
        }
    }

    /** The url's host is a listed domain or below one. */
    private boolean isSecureDomain(String url) {
        String[] domains = config.getWebSecurityDomains();
        if (domains == null || domains.length == 0) {
            return true;
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    private void showError() {
        loadError = true;
        webView.setVisibility(View.INVISIBLE);
        // A full-screen page gets the roomy layout, a smaller window the compact one.
        errorView.show(-1, config.getWidth() == -1 && config.getHeight() == -1);
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            updateBridge(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!loadError) {
                errorView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.debug("onReceivedError " + errorCode + " " + description + " " + failingUrl);
            showError();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                DebugLog.debug("onReceivedError " + request.getUrl());
                showError();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame()) {
                DebugLog.debug("onReceivedHttpError " + errorResponse.getStatusCode() + " " + request.getUrl());
                showError();
            }
        }
    }

    /**
     * window.ActivitySDK.onJsAction(json): the answer is returned when the listener gives it at
     * once, otherwise it is handed later to window.onJsActionResult(json).
     */
    public class JsBridge {
        private final Object lock = new Object();

        @JavascriptInterface
        public String onJsAction(String data) {
            final ActivitySDK.OnJsActionListener listener = config.getOnJsActionListener();
            if (listener == null || !isSecureDomain(currentUrl)) {
                DebugLog.debug("js action refused on " + currentUrl);
                return null;
            }
            final String[] answer = new String[1];
            final boolean[] returned = new boolean[1];
            listener.onJsAction(data, new ResultCallBack() {
                @Override
                public void onResult(final String json) {
                    synchronized (lock) {
                        if (!returned[0]) {
                            answer[0] = json;
                            return;
                        }
                    }
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("window.onJsActionResult && window.onJsActionResult("
                                    + JSONObject.quote(json) + ")", null);
                        }
                    });
                }
            });
            synchronized (lock) {
                returned[0] = true;
                return answer[0];
            }
        }
    }
}
