package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKLifecycleAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

/**
 * Base of a channel: the adapter between the OneSDK core and one channel's own SDK. PluginLoader
 * creates the concrete subclass with its public no-arg constructor. Lifecycle calls keep the
 * behaviour of OneSDKLifecycleAPI unless the channel overrides them.
 */
public abstract class OneSDKChannelBase extends OneSDKLifecycleAPI {

    public OneSDKChannelBase() {
    }

    public abstract int getChannelId();

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    public abstract String getLoginSchemeVersion();

    public abstract String getPaySchemeVersion();

    public abstract ConfigReader getConfigReader();

    /**
     * The server environment this channel runs against.
     */
    public OneSDKDevFacade initOneSDKDevEnv() {
        return OneSDKDevFacade.INSTANCE;
    }

    public abstract void onInitImpl(IChannelInit channelInit);

    public abstract void onLoginImpl(IChannelLogin channelLogin);

    public abstract void onLogoutImpl(IChannelLogout channelLogout);

    /**
     * Returns the channel's own order params, or null to let the core use DefaultOrderParams.
     */
    public BaseOrderParams onPayInit(OneSDKOrderParams orderParams) {
        return null;
    }

    public abstract void onPayImpl(OneSDKOrderParams orderParams, String receipt, ChannelPay channelPay);

    public abstract void submitCreateRoleUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    public abstract void submitEnterServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    public abstract void submitLevelUpUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    public abstract void submitExitServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    public void showFloatViewImpl() {
    }

    public void dismissFloatViewImpl() {
    }

    public void destroyFloatViewImpl() {
    }

    public boolean commonIsSupportFunction(String functionClazz, String functionMethod) {
        return false;
    }

    public void commonCallFunction(String functionClazz, String functionMethod, Class[] paramsType, OneSDKParam param, IOneSDKListener... listeners) {
    }

    /**
     * Sends the channel's login to the OneSDK server for checking (LoginTask). On success the
     * core's account holds the OneSDK user id and token.
     */
    protected void startChannelLogin(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin channelLogin) {
        OneSDKCoreManager.getInstance().startChannelLogin(activity, loginParams, channelLogin);
    }

    /**
     * For a logout that starts on the channel's side: clears the core's login state and tells the
     * game.
     */
    protected void forceLogout() {
        OneSDKCoreManager.getInstance().forceLogout();
    }
}
