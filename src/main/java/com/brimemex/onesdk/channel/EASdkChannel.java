/*
 * Adapts the account SDK's EASdkPlatform singleton to the OneSDK channel contract. Login runs the
 * SDK's own login, then sends the returned user to the OneSDK server check, reporting each stage
 * to the core's IChannelLogin. Logout goes through the SDK's switch account and is finished by the
 * logout callback registered at login; pendingLogout tells a logout the game asked for from one
 * the player started inside the SDK. Pay, role reports and lifecycle events are forwarded to the
 * SDK, and the game's extra functions are named in FUNCTIONS and run by commonCallFunction.
 */
package com.brimemex.onesdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.ChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_lib.EASdkPlatform;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The channel over the account SDK (EASdkPlatform). Named in assets/common.channel, created by
 * PluginLoader.
 */
public class EASdkChannel extends OneSDKChannelBase {

    /**
     * The group name the game uses for this channel's common functions.
     */
    public static final String FUNCTION_GROUP = "EASdkPlatform";

    /**
     * Method names accepted by commonIsSupportFunction; commonCallFunction's switch has a case for
     * each of these eleven names.
     */
    private static final HashSet<String> FUNCTIONS = new HashSet<>(Arrays.asList(
            "startPersonHome", "startCustomService", "startBindAccount", "switchAccount", "openUrlByGame",
            "shareFbLink", "shareFbImage", "shareLineMessage", "shareLineImage", "shareInsSnapshot", "shareInsDynamic"));

    /**
     * Created on the first getConfigReader call and reused after that.
     */
    private ConfigReader configReader;
    /**
     * Set while a logout the game asked for waits for the SDK's logout callback.
     */
    private IChannelLogout pendingLogout;

    public EASdkChannel() {
    }

    /**
     * Read on each call, so the channel uses whatever activity OneSDKContext holds at that moment.
     */
    private static Activity activity() {
        return OneSDKContext.getGameActivity();
    }

    @Override
    public int getChannelId() {
        return 21;
    }

    @Override
    public String getChannelName() {
        return "easdk";
    }

    @Override
    public String getChannelVersion() {
        return "5.9.5";
    }

    @Override
    public String getLoginSchemeVersion() {
        return "1";
    }

    @Override
    public String getPaySchemeVersion() {
        return "1";
    }

    @Override
    public ConfigReader getConfigReader() {
        // The reader keeps the activity it was first created with for all later asset reads.
        if (configReader == null) {
            configReader = new ConfigReader(activity());
        }
        return configReader;
    }

    @Override
    public void onInitImpl(final IChannelInit channelInit) {
        // Only the finish callback is handled, and it reports success; this method never calls
        // onChannelInitFail.
        EASdkPlatform.getInstance().initEASdk(activity(), new IEASdkAPICallback.ISdkInitCallback() {
            @Override
            public void onInitFinish() {
                channelInit.onChannelInitSucceed();
            }
        });
    }

    /**
     * The SDK's login screens first; their account is then checked by the OneSDK server. A logout
     * from the SDK's own screens (switch account) ends the OneSDK login too.
     */
    @Override
    public void onLoginImpl(final IChannelLogin channelLogin) {
        final Activity activity = activity();
        EASdkPlatform.getInstance().sdkLogin(activity, new IEASdkAPICallback.ISdkLoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String platform) {
                // The channel stage is reported as succeeded before the server check starts, so
                // one login gives the core two results: this one, then the OneSDK one.
                channelLogin.onCommonChannelLoginSucceed();
                // The SDK's user id and platform become the channel user id and extra that the
                // OneSDK server checks.
                BaseLoginParams params = new BaseLoginParams();
                params.setChannelUserId(userId);
                params.setChannelExtra(platform);
                startChannelLogin(activity, params, new IOneSDKChannelLogin() {
                    @Override
                    public void onOneSDKLoginSucceed(String oneSdkUserId, String token) {
                        // The OneSDK user id and token are not passed on, since the core's account
                        // already holds them on success.
                        channelLogin.onOneSDKLoginSucceed();
                    }

                    @Override
                    public void onOneSDKLoginFailed(int errorCode, String message) {
                        channelLogin.onOneSDKLoginFail(errorCode, message);
                    }
                });
            }

            @Override
            public void onLoginFail() {
                // The SDK callback carries no detail, so the failure goes out with code -1 and a
                // fixed message.
                channelLogin.onCommonChannelLoginFail(-1, "EASdk login failed");
            }

            @Override
            public void onLoginCancel() {
                channelLogin.onCommonChannelLoginCancelled();
            }
        }, new IEASdkAPICallback.ISdkLogoutCallback() {
            // When onLogoutImpl has set pendingLogout, this finishes that request; otherwise the
            // logout began in the SDK's own screens, and forceLogout clears the core's login and
            // tells the game.
            @Override
            public void onLogoutSuccess() {
                // The field is read and cleared before calling out, so a second callback cannot
                // finish the same request twice.
                IChannelLogout logout = pendingLogout;
                pendingLogout = null;
                if (logout != null) {
                    logout.onChannelLogoutSucceed();
                } else {
                    forceLogout();
                }
            }
        });
    }

    /**
     * The SDK's switch account; its logout callback (given at login) finishes the logout. When the
     * SDK holds no login any more, the channel is already logged out.
     */
    @Override
    public void onLogoutImpl(IChannelLogout channelLogout) {
        // With no SDK login there is nothing to switch, so the request is answered at once instead
        // of being left in pendingLogout.
        if (!EASdkPlatform.getInstance().getLoginStatus()) {
            channelLogout.onChannelLogoutSucceed();
            return;
        }
        // Stored before switchAccount, so the logout callback finds it even if it fires during
        // that call; a newer request replaces one still waiting.
        pendingLogout = channelLogout;
        EASdkPlatform.getInstance().switchAccount(activity());
    }

    /**
     * The SDK's pay for the product; the OneSDK receipt goes along as the callback info.
     */
    @Override
    public void onPayImpl(OneSDKOrderParams orderParams, String receipt, final ChannelPay channelPay) {
        // The core's receipt goes in the slot after server and role ids; the purchaseData the SDK
        // returns on success is not passed on.
        EASdkPlatform.getInstance().sdkPay(activity(), orderParams.getProductId(), orderParams.getCpOrderId(),
                orderParams.getServerId(), orderParams.getRoleId(), receipt, new IEASdkAPICallback.ISdkPayCallback() {
                    @Override
                    public void onPaySuccess(String purchaseData) {
                        channelPay.onCommonChannelPaySucceed();
                    }

                    @Override
                    public void onPayFail() {
                        // Failure goes out with code -1 and a fixed message, since the SDK
                        // callback gives no detail.
                        channelPay.onCommonChannelPayFail(-1, "EASdk pay failed");
                    }

                    @Override
                    public void onPayCancel() {
                        channelPay.onCommonChannelPayCancelled();
                    }
                });
    }

    @Override
    public void submitCreateRoleUserinfo(OneSDKUserInfo u, IOneSDKAPICallback.ICompleteCallback callback) {
        // Role events also pass the game id from the SDK's XML config, and the VIP level as text.
        EASdkPlatform.getInstance().trackEventRoleCreate(activity(), XmlConfig.getGameId(activity()), u.getServerId(), u.getServerName(),
                u.getRoleId(), u.getRoleName(), u.getRoleLevel(), String.valueOf(u.getVip()));
        // The callback completes right after the SDK call returns, with no SDK result to wait for.
        callback.onComplete();
    }

    @Override
    public void submitEnterServerUserinfo(OneSDKUserInfo u, IOneSDKAPICallback.ICompleteCallback callback) {
        // Entering a server sends two reports: the game info carrying the balance as text, then
        // the role-login event carrying the VIP level.
        EASdkPlatform.getInstance().submitGameInfo(activity(), u.getServerId(), u.getServerName(), u.getRoleId(),
                u.getRoleName(), u.getRoleLevel(), String.valueOf(u.getBalance()));
        EASdkPlatform.getInstance().trackEventRoleLogin(activity(), XmlConfig.getGameId(activity()), u.getServerId(), u.getServerName(),
                u.getRoleId(), u.getRoleName(), u.getRoleLevel(), String.valueOf(u.getVip()));
        callback.onComplete();
    }

    @Override
    public void submitLevelUpUserinfo(OneSDKUserInfo u, IOneSDKAPICallback.ICompleteCallback callback) {
        EASdkPlatform.getInstance().trackEventRoleUpdate(activity(), XmlConfig.getGameId(activity()), u.getServerId(), u.getServerName(),
                u.getRoleId(), u.getRoleName());
        callback.onComplete();
    }

    @Override
    public void submitExitServerUserinfo(OneSDKUserInfo u, IOneSDKAPICallback.ICompleteCallback callback) {
        EASdkPlatform.getInstance().trackEventRoleLogout(activity(), XmlConfig.getGameId(activity()), u.getServerId(), u.getServerName(),
                u.getRoleId(), u.getRoleName());
        callback.onComplete();
    }

    @Override
    public boolean commonIsSupportFunction(String functionClazz, String functionMethod) {
        // True only when the group equals FUNCTION_GROUP and the method is in FUNCTIONS; both
        // comparisons are case-sensitive.
        return FUNCTION_GROUP.equals(functionClazz) && FUNCTIONS.contains(functionMethod);
    }

    /**
     * Arguments by name: "url" (openUrlByGame, shareFbLink), "text" (shareLineMessage), "path" of
     * an image file (the image shares). Results: 0 done, 1 cancelled, -1 failed.
     */
    @Override
    public void commonCallFunction(String functionClazz, String functionMethod, Class[] paramsType, OneSDKParam param,
                                   IOneSDKListener... listeners) {
        // Only the first listener is answered; with none, or a null array, results go nowhere.
        final Activity activity = activity();
        final IOneSDKListener listener = listeners != null && listeners.length > 0 ? listeners[0] : null;
        EASdkPlatform sdk = EASdkPlatform.getInstance();
        // Cases with an SDK callback (bind and the two Facebook shares) return and answer from
        // that callback; the rest break and answer 0 with the method name once the SDK call
        // returns, e.g. shareLineImage answers (0, "shareLineImage").
        switch (functionMethod) {
            case "startPersonHome":
                sdk.startPersonHome(activity, true);
                break;
            case "startCustomService":
                sdk.startCustomService(activity);
                break;
            case "switchAccount":
                // This switch does not set pendingLogout, so an SDK logout that follows reaches
                // forceLogout, as a player-started logout would.
                sdk.switchAccount(activity);
                break;
            case "openUrlByGame":
                sdk.openUrlByGame(activity, param.getString("url"), false);
                break;
            case "startBindAccount":
                // Bind has only success and cancel callbacks, answered 0 and 1, so it never
                // answers -1.
                sdk.startBindAccount(activity, new IEASdkAPICallback.ISdkBindCallback() {
                    @Override
                    public void onSuccess() {
                        answer(listener, 0, "success");
                    }

                    @Override
                    public void onCancel() {
                        answer(listener, 1, "cancel");
                    }
                });
                return;
            case "shareFbLink":
                sdk.shareFbLink(activity, param.getString("url"), shareCallback(listener));
                return;
            case "shareFbImage":
                sdk.shareFbImage(activity, image(param), shareCallback(listener));
                return;
            case "shareLineMessage":
                sdk.shareLineMessage(activity, param.getString("text"));
                break;
            case "shareLineImage":
                sdk.shareLineImage(activity, image(param));
                break;
            case "shareInsSnapshot":
                sdk.shareInsSnapshot(activity, image(param));
                break;
            case "shareInsDynamic":
                sdk.shareInsDynamic(activity, image(param));
                break;
            // The group name is not checked in this method, so a listed method name runs whatever
            // group is passed; unlisted names answer -1.
            default:
                answer(listener, -1, functionMethod + " not supported");
                return;
        }
        answer(listener, 0, functionMethod);
    }

    private static Bitmap image(OneSDKParam param) {
        // Decodes the file named by the "path" argument; BitmapFactory returns null when the file
        // cannot be decoded, and that null goes to the SDK.
        return BitmapFactory.decodeFile(param.getString("path"));
    }

    /**
     * Used by both Facebook shares: success answers 0, error -1, cancel 1, each with a short
     * message.
     */
    private static IEASdkAPICallback.ISdkFbShareCallback shareCallback(final IOneSDKListener listener) {
        return new IEASdkAPICallback.ISdkFbShareCallback() {
            @Override
            public void onShareSuccess() {
                answer(listener, 0, "success");
            }

            @Override
            public void onShareError() {
                answer(listener, -1, "error");
            }

            @Override
            public void onShareCancel() {
                answer(listener, 1, "cancel");
            }
        };
    }

    /**
     * Checks for null, so every path can answer whether or not the game passed a listener.
     */
    private static void answer(IOneSDKListener listener, int code, String message) {
        if (listener != null) {
            listener.onOneSDKListenerCallBack(code, message);
        }
    }

    @Override
    public void onCreate(IOneSDKAPICallback.ICompleteCallback callback) {
        // Each lifecycle event goes to the SDK first, then to the inherited OneSDKLifecycleAPI
        // handling with the callback; onCreate passes the activity's own intent.
        EASdkPlatform.getInstance().onCreate(activity(), activity().getIntent());
        super.onCreate(callback);
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        EASdkPlatform.getInstance().onPause(activity());
        super.onPause(callback);
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        EASdkPlatform.getInstance().onRestart(activity());
        super.onRestart(callback);
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        EASdkPlatform.getInstance().onDestroy(activity());
        super.onDestroy(callback);
    }

    @Override
    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        EASdkPlatform.getInstance().onNewIntent(activity(), intent);
        super.onNewIntent(intent, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        EASdkPlatform.getInstance().onActivityResult(activity(), requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           IOneSDKAPICallback.ICompleteCallback callback) {
        EASdkPlatform.getInstance().onRequestPermissionResult(activity(), requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }
}
