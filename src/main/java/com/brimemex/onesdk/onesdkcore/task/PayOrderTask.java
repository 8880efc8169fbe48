package com.brimemex.onesdk.onesdkcore.task;

import android.app.Activity;

import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Places the order on the OneSDK server (POST &lt;server&gt;/order/create) for the logged-in
 * account. The server answers an order id and a receipt for the channel's pay. Runs on its own
 * thread; the result is reported on that thread.
 */
public class PayOrderTask {

    private final Activity activity;
    private final BaseOrderParams orderParams;
    private final IOneSDKChannelPay callback;

    public PayOrderTask(Activity activity, BaseOrderParams orderParams, IOneSDKChannelPay callback) {
        this.activity = activity;
        this.orderParams = orderParams;
        this.callback = callback;
    }

    public void execute() {
        final OneSDKCoreManager core = OneSDKCoreManager.getInstance();
        final HashMap<String, String> fields = new HashMap<>(orderParams.getParams());
        fields.put("app_id", String.valueOf(core.getAppId()));
        fields.put("channel_id", String.valueOf(core.getAppInfoChannelId()));
        fields.put("pay_scheme_version", core.getPaySchemeVersion());
        fields.put("device_id", DeviceUtils.getDeviceUUID(activity));
        fields.put("user_id", core.getAccount().getUserId());
        fields.put("token", core.getAccount().getToken());
        final String url = DownloadParams.getServerUrl(activity) + "/order/create";
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = OneSDKRequest.post(url, fields, core.getAppKey());
                } catch (Exception e) {
                    callback.onOneSDKPayOrderFailed(-1, String.valueOf(e.getMessage()));
                    return;
                }
                JSONObject data = reply.optJSONObject("data");
                if (reply.optInt("code", -1) != 0 || data == null) {
                    callback.onOneSDKPayOrderFailed(reply.optInt("code", -1), reply.optString("msg"));
                    return;
                }
                OneSDKOrderInfo orderInfo = core.getOrderInfo();
                orderInfo.setOrderId(data.optString("order_id"));
                orderInfo.setReceipt(data.optString("receipt"));
                callback.onOneSDKPayOrderSucceed(orderInfo.getReceipt(), orderInfo.getOrderId());
            }
        }, "OneSDK-PayOrderTask").start();
    }
}
