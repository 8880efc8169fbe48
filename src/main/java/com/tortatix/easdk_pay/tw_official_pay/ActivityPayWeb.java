/*
 * Shows a web top-up page inside a WebView, with a progress bar shown while each page loads.
 * initContent inflates the layout and injects the @ViewMapping fields before initViews runs,
 * because initViews uses those fields straight away. initViews configures the WebView, installs
 * the page and progress clients, loads the URL from buildPayUrl, and then wires the close button
 * and back key. The back key first hides a visible progress bar, then steps back through page
 * history, and on the first page closes the screen.
 */
package com.tortatix.easdk_pay.tw_official_pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.bean.Header;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.ui.BaseActivity;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.tortatix.easdk_base.utils.ViewInjector;

import java.util.HashMap;

/**
 * Web top-up screen. It loads a payment page built from intent extras and logs a Third_Purchase
 * event the first time a success URL starts loading.
 */
public class ActivityPayWeb extends BaseActivity{
	/**
	 * The fields below are filled by ViewInjector from the layout ids named in each annotation and
	 * stay null until initContent runs.
	 */
	@ViewMapping(str_ID = "ea_pay_webview", type = "id")
	private WebView webView;

	@ViewMapping(str_ID = "ea_pay_delete", type = "id")
	private ImageButton deleteButton;

	@ViewMapping(str_ID = "ea_tw_progressbar", type = "id")
	private ProgressBar progressBar;

	/**
	 * Purchase events are logged at most once per instance of this screen.
	 */
	private boolean purchaseTracked;

	/**
	 * Intent extras are read from getIntent() later, when the URL is built and when a success page
	 * starts.
	 */
	@Override
	protected void handleIntent(Intent intent) {

	}

	@Override
	protected void initContent() {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(ResourceLookup.getLayoutId(context, "ea_activity_third_pay_web"), null);
		setContentView(view);
		ViewInjector.inject(this, view);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews(){
		WebSettings ws = webView.getSettings();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setLoadsImagesAutomatically(true);
		// JavaScript is enabled for the page, while passwords, form data, caching and DOM storage
		// are turned off below.
		webView.getSettings().setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		 ws.setDomStorageEnabled(false);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
				super.onReceivedError(webView, request, webResourceError);
				LogUtils.debug("onReceivedError");
			}

			@Override
			public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
                // super answers dontResend: the page of a payment post is not posted again.
                super.onFormResubmission(webView, dontResend, resend);
                LogUtils.debug("onFormResubmission");
            }

			@Override
			public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
				super.doUpdateVisitedHistory(webView, url, isReload);
				LogUtils.debug("doUpdateVisitedHistory");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// The default answer is false, so the WebView loads every link itself.
				return super.shouldOverrideUrlLoading(view, request);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The bar is shown only when it is hidden, so the repeated starts of redirects
				// don't toggle it.
				if(progressBar!= null&&progressBar.getVisibility()==View.GONE){
					webView.setClickable(true);
					progressBar.setVisibility(View.VISIBLE);
				}
				// Any URL containing "gamepaysuccess" counts as success; the event is logged once per
				// screen, however often such a page starts again.
				if(url.contains("gamepaysuccess")){
					String loginType = getIntent().getStringExtra("loginType");
					// The "ge" login type also gets an extra toast on the success page.
					if("ge".equals(loginType)){
						ToastManager.getInstance(ActivityPayWeb.this).makeCommonToast(ResourceLookup.getString(ActivityPayWeb.this, "ea_pay_ge_hint_text"));
					}
					// The flag is set only when a tracker exists, so a later success page can
					// still log the event if a tracker appears in the meantime.
					if(AdManager.getInstance().getTracker()!=null&&!purchaseTracked){
						purchaseTracked = true;
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("goodsType", getIntent().getStringExtra("goodsType"));
						params.put("orderNum", getIntent().getStringExtra("orderNum"));
						params.put("productId", getIntent().getStringExtra("productId"));
						params.put("user", getIntent().getStringExtra("playerId"));
						params.put("from", "client");
						params.put("channel", AppUtils.getChannel(ActivityPayWeb.this));
						AdManager.getInstance().getTracker().trackEvent("Third_Purchase", params);
						LogUtils.debug("recordEvent");
					}
				}
				LogUtils.debug("onPageStarted url = "+url);
			}

			// 页面加载完后
			@Override
			public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
				// Hiding the bar only when it is visible mirrors the check in onPageStarted.
				if(progressBar!= null&&progressBar.getVisibility()==View.VISIBLE){
					webView.setClickable(false);
					progressBar.setVisibility(View.GONE);
				}
				LogUtils.debug("onPageFinished");
        }

		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				super.onProgressChanged(webView, newProgress);
				// The load percentage from 0 to 100 is shown directly on the bar.
				progressBar.setProgress(newProgress);
			}
		});
		// The clients are installed before loading, so the first page's callbacks are handled too.
		String url  = buildPayUrl();
		webView.loadUrl(url);
		initListeners();
	}

	/**
	 * Values are joined as they are, and a missing extra is written as "null". For example, with
	 * no roleId extra the query contains "roleid=null".
	 */
	private String buildPayUrl() {
		StringBuilder builder = new StringBuilder();
		String url = ResourceLookup.getString(context, "ea_pay_web_url");
		builder.append(url);
		builder.append("?");
		builder.append("wtype=1");
		builder.append("&");
		builder.append("game=" + ResourceLookup.getString(context, "game_id"));
		builder.append("&");
		builder.append("roleid=" + getIntent().getStringExtra("roleId"));
		builder.append("&");
		builder.append("zone=" + getIntent().getStringExtra("serverId"));
		builder.append("&");
		builder.append("user=" + getIntent().getStringExtra("playerId"));
		builder.append("&");
		builder.append("goodsType=" + getIntent().getStringExtra("goodsType"));
		builder.append("&");
		builder.append("orderNum=" + getIntent().getStringExtra("orderNum"));
		builder.append("&");
		builder.append("productId=" + getIntent().getStringExtra("productId"));
		builder.append("&");
		// The header JSON is appended last and is not escaped.
		builder.append("headerdata=" + Header.getHeaderJson(context));
		LogUtils.debug(builder.toString());
		return builder.toString();
	}

	private void initListeners(){
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 手机返回键处理 */
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only ACTION_DOWN is handled, so each press acts once instead of once for down
				// and once for up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						// While a page loads, the first back press only hides the bar and consumes
						// the key; the load continues.
						if(progressBar!= null&&progressBar.getVisibility()==View.VISIBLE){
							webView.setClickable(true);
							progressBar.setVisibility(View.GONE);
							return true;
						}
						if (webView.canGoBack()) {// 当webview不是处于第一页面时，返回上一个页面
							// The bar is shown again before goBack because going back starts a new
							// page load.
							if(progressBar!= null&&progressBar.getVisibility()==View.GONE){
								webView.setClickable(false);
								progressBar.setVisibility(View.VISIBLE);
							}
							webView.goBack();
							return true;

						} else {// 当webview处于第一页面时,直接关闭页面
							// After finish the method still returns false, so the key is not
							// consumed.
							finish();
						}
					}
				}
				return false;
			}
		});
	}

}
