/*
 * Single entry point for Google Play payments through the gateway SDK. pay stores the caller's
 * callback and the pullCurrency flag on the shared instance, and asks the gateway to consume a
 * pending purchase of the product. After that it queries the product and starts
 * GoogleCreateOrderTask with the first match. The order and confirm tasks read the callback and
 * flag back through the getters, so each pay call replaces the state of the one before.
 * queryPurchaseProducts maps queried products to SkuDetailsBean objects for callers.
 */
package com.tortatix.easdk_pay.google;

import android.app.Activity;
import android.content.Context;

import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.bean.SkuDetailsBean;
import com.tortatix.easdk_base.common.ResourceLookup;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ToastManager;
import com.wpsdk.gateway.core.GWSdkPlatform;
import com.wpsdk.gateway.core.IGWSdkAPICallback;
import com.wpsdk.gateway.core.bean.Product;

import java.util.ArrayList;
import java.util.List;

public class GooglePayManager {
	private IEASdkAPICallback.ISdkPayCallback payCallback;
	private boolean pullCurrency;
	private static GooglePayManager instance;

	protected GooglePayManager() {
		super();
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still yield one instance.
	 */
	public static synchronized GooglePayManager getInstance() {
		if (instance == null)
			instance = new GooglePayManager();
		return instance;
	}

	public void pay(final Activity activity, final String userId, String productId, final String serverId, final String gameId, final String roleId, boolean pullCurrency, IEASdkAPICallback.ISdkPayCallback payCallback) {
		// This overwrites any earlier callback. A pay flow that is still running will report to
		// the newest caller.
		this.payCallback = payCallback;
        this.pullCurrency = pullCurrency;
		final ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(productId);
		// 检查是否执行过补单操作
		GWSdkPlatform.getInstance().consumeBeforePay(activity, productId, userId, new IGWSdkAPICallback.ISdkConsumeCallback() {

			@Override
			public void onConsumeFinish(int code) {
				// Code 0 continues to the product query, and -1 and 1 show a toast and report
				// failure. Any other code matches no case, so the callback is not called.
				switch (code) {
				case 0:
					GWSdkPlatform.getInstance().getPurchaseProducts(activity, skuList, true, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {

						@Override
						public void onQuerySuccess(List<Product> queryProducts) {
							if (queryProducts != null && !queryProducts.isEmpty()) {
								// Only the first product is used; skuList holds just the one
								// requested id.
								Product product = queryProducts.get(0);
								GoogleCreateOrderTask task = new GoogleCreateOrderTask(activity, product, userId, gameId, roleId, serverId);
								task.execute();

							} else {
								if (GooglePayManager.this.payCallback != null) {
									GooglePayManager.this.payCallback.onPayFail();
								}
								LogUtils.warn("---GooglePayManager---pay :QueryProducts is null or empty");
							}

						}

						@Override
						public void onQueryFailure(int errorCode) {
							if (GooglePayManager.this.payCallback != null) {
								GooglePayManager.this.payCallback.onPayFail();
							}
							LogUtils.warn("---GooglePayManager---pay :onQueryFailure");

						}
					});

					break;

				case -1:
				case 1:

					ToastManager.getInstance(activity).makeCommonToast(ResourceLookup.getString(activity, "ea_lib_bug_again"));
					if (GooglePayManager.this.payCallback != null) {
						GooglePayManager.this.payCallback.onPayFail();
					}
					break;
				}
			}
		});

	}

	public void queryPurchaseProducts(final Context context, ArrayList<String> skuList, final IEASdkAPICallback.ISdkGetPurchaseProductCallback callback) {
		GWSdkPlatform.getInstance().getPurchaseProducts(context, skuList, true, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {

			@Override
			public void onQuerySuccess(List<Product> queryProducts) {
				// A null or empty product list is reported as onGetFailed, the same as a failed
				// query.
				if (queryProducts != null && queryProducts.size()!= 0) {
					List<SkuDetailsBean> products = new ArrayList<SkuDetailsBean>();
					for (Product product : queryProducts) {
						products.add(toSkuDetails(product));
					}
					
					callback.onGetSuccess(products);
				}else{
					callback.onGetFailed();
				}

			}

			@Override
			public void onQueryFailure(int errorCode) {
				callback.onGetFailed();
			}
		});

	}
	
	private SkuDetailsBean toSkuDetails (Product product){
		SkuDetailsBean skuDetailsBean = new SkuDetailsBean();
		// A null product yields an empty bean rather than null.
		if (product != null) {
			skuDetailsBean.setSku(product.getProductId());
			// Every mapped product is labelled "inapp".
			skuDetailsBean.setType("inapp");
			skuDetailsBean.setTitle(product.getTitle());
			skuDetailsBean.setPrice(product.getSymbolPrice());
			skuDetailsBean.setDescription(product.getDesc());
			try {
				// The price must parse as a whole number. For example, "1990000" is stored as is,
				// while "19.90" throws and leaves priceAmountMicros unset.
				skuDetailsBean.setPriceAmountMicros(Long.parseLong(product.getPrice()));
			} catch (Exception e) {
			}
			
			skuDetailsBean.setPriceCurrencyCode(product.getCurrency());
		}
		return skuDetailsBean;
	}

	public IEASdkAPICallback.ISdkPayCallback getPayCallback() {
		return payCallback;
	}

	public boolean isPullCurrency() {
		return pullCurrency;
	}
	
	public synchronized void clearPayCallback(){
		this.payCallback = null;
	}
	
}
