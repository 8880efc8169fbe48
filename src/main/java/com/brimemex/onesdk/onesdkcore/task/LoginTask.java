/*
 * Builds the login check request from the core manager's app settings, the device id and the
 * channel's login values, then hands it to OneSDKRequest for a signed background POST. On success,
 * the server's user_id and token are first written into the shared account held by
 * OneSDKCoreManager, and the callback then reads them back from that account. On failure, the code
 * and message go straight to the callback. Either way, the callback runs on the request's worker
 * thread.
 */
package com.brimemex.onesdk.onesdkcore.task;

import android.app.Activity;

import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Has the OneSDK server check the channel's login (POST &lt;server&gt;/login/check) and turn it
 * into a OneSDK user id and token, which go into the core's account. Runs on its own thread; the
 * result is reported on that thread.
 */
public class LoginTask {

    private final Activity activity;
    private final BaseLoginParams loginParams;
    private final IOneSDKChannelLogin callback;

    public LoginTask(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin callback) {
        this.activity = activity;
        this.loginParams = loginParams;
        this.callback = callback;
    }

    public void execute() {
        final OneSDKCoreManager core = OneSDKCoreManager.getInstance();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("app_id", String.valueOf(core.getAppId()));
        fields.put("channel_id", String.valueOf(core.getAppInfoChannelId()));
        fields.put("login_scheme_version", core.getLoginSchemeVersion());
        fields.put("device_id", DeviceUtils.getDeviceUUID(activity));
        // A null channel user id is not rejected here; post sends it as an empty value.
        fields.put("channel_user_id", loginParams.getChannelUserId());
        fields.put("channel_token", loginParams.getChannelToken());
        fields.put("channel_extra", loginParams.getChannelExtra());
        String url = DownloadParams.getServerUrl(activity) + "/login/check";
        // The app key only feeds the signature; it is not sent as a field itself.
        OneSDKRequest.postInBackground("OneSDK-LoginTask", url, fields, core.getAppKey(), new OneSDKRequest.Reply() {
            @Override
            public void succeeded(JSONObject data) {
                OneSDKAccount account = core.getAccount();
                // optString returns an empty string when the key is missing. A reply without
                // user_id or token therefore still counts as success and stores empty values in
                // the account.
                account.setUserId(data.optString("user_id"));
                account.setToken(data.optString("token"));
                callback.onOneSDKLoginSucceed(account.getUserId(), account.getToken());
            }

            @Override
            public void failed(int code, String msg) {
                callback.onOneSDKLoginFailed(code, msg);
            }
        });
    }
}
