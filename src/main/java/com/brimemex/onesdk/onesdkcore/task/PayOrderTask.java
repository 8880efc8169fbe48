/*
 * Turns the order fields into an order-create request. It copies the BaseOrderParams map, adds
 * app, channel, scheme version, device id and the account's user id and token, then posts through
 * OneSDKRequest on a named worker thread. On success, order_id and receipt are stored in the
 * core's shared order info and read back for the callback. The user id and token are sent as they
 * stand in the account, that is, as LoginTask last stored them.
 */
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
        // The params are copied into a new map, so the caller's map is left unchanged. A channel
        // field with the same name as a core field below is overwritten by the core value.
        HashMap<String, String> fields = new HashMap<>(orderParams.getParams());
        fields.put("app_id", String.valueOf(core.getAppId()));
        fields.put("channel_id", String.valueOf(core.getAppInfoChannelId()));
        fields.put("pay_scheme_version", core.getPaySchemeVersion());
        fields.put("device_id", DeviceUtils.getDeviceUUID(activity));
        fields.put("user_id", core.getAccount().getUserId());
        fields.put("token", core.getAccount().getToken());
        String url = DownloadParams.getServerUrl(activity) + "/order/create";
        OneSDKRequest.postInBackground("OneSDK-PayOrderTask", url, fields, core.getAppKey(), new OneSDKRequest.Reply() {
            @Override
            public void succeeded(JSONObject data) {
                OneSDKOrderInfo orderInfo = core.getOrderInfo();
                orderInfo.setOrderId(data.optString("order_id"));
                orderInfo.setReceipt(data.optString("receipt"));
                // The arguments go receipt first, then order id. As with login, keys missing from
                // the reply give empty strings and are still reported as success.
                callback.onOneSDKPayOrderSucceed(orderInfo.getReceipt(), orderInfo.getOrderId());
            }

            @Override
            public void failed(int code, String msg) {
                // The code is the server's own code, or -1 when no reply could be read.
                callback.onOneSDKPayOrderFailed(code, msg);
            }
        });
    }
}
