/*
 * Creates a backend order for a Google Play product, opens the gateway SDK's payment flow for it,
 * and starts GoogleConfirmOrderTask once payment succeeds. doInBackground calls
 * requestCreateOrder, which sends the product's id, symbol price, price and currency to
 * SdkApi.createOrder. onSuccess hands the created order's result string to GWSdkPlatform.doSdkPay.
 * Every outcome is reported through the pay callback held by GooglePayManager, and that class also
 * supplies the pullCurrency flag read here. A failure or error while creating the order reports a
 * payment failure to the same callback.
 */
package com.tortatix.easdk_pay.google;

import android.app.Activity;
import android.content.Context;

import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.CreateOrderBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;
import com.tortatix.easdk_base.utils.LogUtils;
import com.wpsdk.gateway.core.GWSdkPlatform;
import com.wpsdk.gateway.core.IGWSdkAPICallback;
import com.wpsdk.gateway.core.bean.Product;
import com.wpsdk.gateway.core.bean.PurchaseInfo;

public class GoogleCreateOrderTask extends DialogResultAsyncTask{
	private Context context;
	private String userId;
	private String gameId;
	private String roleId;
	private String serverId;
	private Product product;
	
	public GoogleCreateOrderTask(Context context, Product product, String userId, String gameId, String roleId, String serverId){
		super(context);
		this.context = context;
		this.product = product;
		this.userId = userId;
		this.gameId = gameId;
		this.roleId = roleId;
		this.serverId = serverId;
	}

	protected StandardBaseResult<CreateOrderBean> requestCreateOrder(Object... obtion){
		// Concatenating with "" turns the product price into the string that createOrder expects.
		return SdkApi.createOrder(context, userId, gameId, roleId, serverId, product.getProductId(), product.getSymbolPrice(), product.getPrice()+"", product.getCurrency());	
	}

	@Override
	protected void onSuccess(final StandardBaseResult result){
		super.onSuccess(result);

		// This step needs context to be an Activity because of the cast, and needs the result to
		// hold a CreateOrderBean.
		GWSdkPlatform.getInstance().doSdkPay((Activity) context, product.getProductId(), userId, ((CreateOrderBean) result.getResult()).getResultStr(), new IGWSdkAPICallback.ISdkPayCallback() {

			@Override
			public void onPaySuccess(String gw_orderId, PurchaseInfo purchase) {

				if (GooglePayManager.getInstance().getPayCallback() != null) {
					// The caller receives the backend order_id, not the gateway's gw_orderId,
					// which is only logged.
					GooglePayManager.getInstance().getPayCallback().onPaySuccess(((CreateOrderBean) result.getResult()).getOrder_id());
				}
				LogUtils.debug("---GoogleCreateOrderTask---支付成功: GW_OrderId= "+gw_orderId);
				LogUtils.debug("---GoogleCreateOrderTask---PullCurrencyKg:"+GooglePayManager.getInstance().isPullCurrency());
				// The currency sent for confirmation is "TWD" unless pullCurrency was requested in
				// GooglePayManager.pay. For example, a USD product with pullCurrency false is
				// confirmed as TWD.
				String currency = "TWD";
				if (GooglePayManager.getInstance().isPullCurrency()) {
					currency = product.getCurrency();
				}
				LogUtils.debug("---GoogleCreateOrderTask---currency:    "+currency);
				// Confirmation runs only after the gateway reports success, and uses the
				// purchase's receipt signature.
				GoogleConfirmOrderTask task = new GoogleConfirmOrderTask(context, userId, ((CreateOrderBean) result.getResult()).getOrder_id(), roleId, gameId, purchase.getReceiptSignature(), currency);
				task.execute();
			}

			@Override
			public void onPayFailure(int errorCode) {
				if (GooglePayManager.getInstance().getPayCallback() != null) {
					// A payment failure and a payment cancel reach the caller through different
					// methods, onPayFail and onPayCancel.
					GooglePayManager.getInstance().getPayCallback().onPayFail();
				}
				LogUtils.warn("支付失败");
			}

			@Override
			public void onPayCancel() {
				if (GooglePayManager.getInstance().getPayCallback() != null) {
					GooglePayManager.getInstance().getPayCallback().onPayCancel();
				}
				LogUtils.warn("支付取消");
			}
		});

	}

	@Override
	protected void onFailure(StandardBaseResult result){
		super.onFailure(result);
		if (GooglePayManager.getInstance().getPayCallback() != null) {
			GooglePayManager.getInstance().getPayCallback().onPayFail();
		}
	}

	@Override
	protected void onError(StandardBaseResult result){
		super.onError(result);
		if (GooglePayManager.getInstance().getPayCallback() != null) {
			GooglePayManager.getInstance().getPayCallback().onPayFail();
		}
	}

	@Override
	protected Object doInBackground(Object... obtion){
		
		return requestCreateOrder(obtion);
	}

}
