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
        final HashMap<String, String> fields = new HashMap<>();
        fields.put("app_id", String.valueOf(core.getAppId()));
        fields.put("channel_id", String.valueOf(core.getAppInfoChannelId()));
        fields.put("login_scheme_version", core.getLoginSchemeVersion());
        fields.put("device_id", DeviceUtils.getDeviceUUID(activity));
        fields.put("channel_user_id", loginParams.getChannelUserId());
        fields.put("channel_token", loginParams.getChannelToken());
        fields.put("channel_extra", loginParams.getChannelExtra());
        final String url = DownloadParams.getServerUrl(activity) + "/login/check";
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = OneSDKRequest.post(url, fields, core.getAppKey());
                } catch (Exception e) {
                    callback.onOneSDKLoginFailed(-1, String.valueOf(e.getMessage()));
                    return;
                }
                JSONObject data = reply.optJSONObject("data");
                if (reply.optInt("code", -1) != 0 || data == null) {
                    callback.onOneSDKLoginFailed(reply.optInt("code", -1), reply.optString("msg"));
                    return;
                }
                OneSDKAccount account = core.getAccount();
                account.setUserId(data.optString("user_id"));
                account.setToken(data.optString("token"));
                callback.onOneSDKLoginSucceed(account.getUserId(), account.getToken());
            }
        }, "OneSDK-LoginTask").start();
    }
}
