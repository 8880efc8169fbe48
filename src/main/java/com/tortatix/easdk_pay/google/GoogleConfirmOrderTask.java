/*
 * Confirms a finished Google Play purchase with the backend and then reports payment events to the
 * ad tracker. doInBackground calls requestConfirmOrder, which sends the seven values given to the
 * constructor to SdkApi.confirmGoogleOrder. onSuccess reads the returned log entries. Each entry
 * with is_log 1 and a log_value is tracked as a payment, and also as a first payment when
 * firstConfirm is 1.
 */
package com.tortatix.easdk_pay.google;

import android.content.Context;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.api.DialogResultAsyncTask;
import com.tortatix.easdk_base.api.SdkApi;
import com.tortatix.easdk_base.bean.GoogleConfirmOrderBean;
import com.tortatix.easdk_base.bean.LogDataBean;
import com.tortatix.easdk_base.bean.LogValueBean;
import com.tortatix.easdk_base.bean.StandardBaseResult;

public class GoogleConfirmOrderTask extends DialogResultAsyncTask{
	private Context context;
	private String userId;
	private String orderId;
	private String gameId;
	private String roleId;
	private String receiptSignature;
	private String currency;
	
	public GoogleConfirmOrderTask(Context context, String userId, String orderId, String gameId, String roleId, String receiptSignature, String currency){
		super(context);
		this.context = context;
		this.userId = userId;
		this.orderId = orderId;	
		this.gameId = gameId;
		this.roleId = roleId;
		this.receiptSignature = receiptSignature;
		this.currency = currency;
	}

	/**
	 * The varargs are ignored; every value sent comes from the fields set in the constructor.
	 */
	protected StandardBaseResult<GoogleConfirmOrderBean> requestConfirmOrder(Object... obtion){
		return SdkApi.confirmGoogleOrder(context, userId, orderId, gameId, roleId, receiptSignature, currency);		
	}

	@Override
	protected void onSuccess(StandardBaseResult result){
		super.onSuccess(result);
        // Tracking is skipped entirely when the result is empty or no tracker is registered with
        // AdManager.
        if (result.getResult() != null) {
            if (AdManager.getInstance().getTracker() != null) {
				GoogleConfirmOrderBean googleConfirmOrderBean = (GoogleConfirmOrderBean) result.getResult();
				if (googleConfirmOrderBean != null && googleConfirmOrderBean.getLog_data() != null) {
					for (LogDataBean bean : googleConfirmOrderBean.getLog_data()) {
						if (bean != null) {
							// Revenue stays -1.0 whenever parsing fails. That includes a null
							// log_value, whose NullPointerException the catch absorbs. For
							// example, "12.5" gives 12.5, while "abc" or a missing value gives
							// -1.0, and that -1.0 is still passed to both track calls.
							double revenue = -1.0;
							try {
								revenue = Double.parseDouble(bean.getLog_value().getRevenue());
							} catch (Exception e) {
							}
							if (bean.getIs_log() == 1 && bean.getLog_value() != null) {
								AdManager.getInstance().getTracker().trackPayment(bean.getLog_value().getUid(), 
										bean.getLog_value().getRoleid(), 
										bean.getLog_value().getServerid(), 
										revenue,
										bean.getLog_value().getCurrency(), 
										bean.getLog_value().getContent_id(), 
										"google"
								);
							}
							LogValueBean logValueBean = bean.getLog_value();
							// First-pay tracking is independent of the payment call above, so an
							// entry with firstConfirm 1 produces both events.
							if (bean.getIs_log() == 1 && logValueBean != null && logValueBean.getFirstConfirm() == 1) {
								AdManager.getInstance().getTracker()
									.trackFirstPay(logValueBean.getUid(),
											logValueBean.getRoleid(),
											logValueBean.getServerid(),
											revenue,
											logValueBean.getContent_id(),
											logValueBean.getCurrency()
									);
							}
						}
					}
				}
			}

		}
	}

	@Override
	protected void onFailure(StandardBaseResult result){
		super.onFailure(result);
	}

	@Override
	protected void onError(StandardBaseResult result){
		super.onError(result);
	}

	@Override
	protected Object doInBackground(Object... obtion){

		// doInBackground forwards its arguments to requestConfirmOrder, which does not use them.
		return requestConfirmOrder(obtion);                                                                                     
	}
}
