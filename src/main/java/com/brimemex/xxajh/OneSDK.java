/*
 * Connects the engine-facing ChannelSDK hooks to the OneSDK advanced API that init() obtains, so
 * init() must run before any other override. Every other override dereferences that API. Activity
 * lifecycle and window events are forwarded with one shared no-op completion callback. Login and
 * logout callbacks update the cached user id, then push JSON strings or an account-change signal
 * to the engine through toEngine. submitUserInfo caches the latest role, and pay reads it. Share,
 * common and special functions all go through callChannel, which first checks that the function is
 * supported in the channel's function group, and each reports its result back to the engine under
 * the caller's id.
 */
package com.brimemex.xxajh;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.brimemex.onesdk.channel.EASdkChannel;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPIAdvanced;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPIType;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import shell.GameContext;
import shell.support.AppUtil;
import shell.thirdpart.ChannelSDK;

/**
 * The game's channel SDK over OneSDK (advanced API). Results go back to the engine through
 * ChannelSDK's natives, on the game view's GL thread once that view exists.
 */
public class OneSDK extends ChannelSDK {

    private static final String TAG = "OneSDK";

    /** submitUserInfo types. */
    static final int USER_INFO_ENTER_SERVER = 1;
    /**
     * These must match the type numbers the engine passes to submitUserInfo; any other number is
     * only logged there.
     */
    static final int USER_INFO_CREATE_ROLE = 2;
    static final int USER_INFO_LEVEL_UP = 3;
    static final int USER_INFO_EXIT_SERVER = 4;

    /** commonInterfaceFun ids: the channel function each one calls ("title" is its argument). */
    static final String[] COMMON_FUNCTIONS = {null, "startPersonHome", "startCustomService", "startBindAccount",
            "openUrlByGame", "switchAccount"};

    /** shareByType ids: the share function each one calls ("params" is the link, text or image path). */
    static final String[] SHARE_FUNCTIONS = {null, "shareFbLink", "shareFbImage", "shareLineMessage", "shareLineImage",
            "shareInsSnapshot", "shareInsDynamic"};

    /**
     * A single completion callback shared by every lifecycle and submit call; their completion is
     * not acted on.
     */
    private final IOneSDKAPICallback.ICompleteCallback noop = new IOneSDKAPICallback.ICompleteCallback() {
        @Override
        public void onComplete() {
        }
    };

    /**
     * Null until init() runs; every other override dereferences it, so none may be called before
     * init().
     */
    private IOneSDKAPIAdvanced api;
    /**
     * Empty before the first successful login and after logout; getUserId returns it as it stands.
     */
    private String userId = "";
    /** The role last submitted; pay orders are made for it. */
    private OneSDKUserInfo role = new OneSDKUserInfo();

    /**
     * When the game view exists, the runnable is queued on its GL thread; otherwise it runs at
     * once on the calling thread, which is the SDK's callback thread.
     */
    private static void toEngine(Runnable r) {
        if (GameContext.GAME_VIEW != null) {
            GameContext.GAME_VIEW.queueEvent(r);
        } else {
            r.run();
        }
    }

    @Override
    public void init(final Activity activity, Bundle savedInstanceState) {
        // The manager must be initialised with the activity before it can hand out an API instance
        // on the next line.
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
        // The AdvancedAPI instance is cast to the advanced interface, which is the one all other
        // methods call.
        api = (IOneSDKAPIAdvanced) OneSDKManagerAPI.INSTANCE.getOneSDKAPI(OneSDKAPIType.AdvancedAPI);
        // Takes three callbacks in a fixed order: init result, then login results, then logout
        // results.
        api.onesdkInit(new IOneSDKAPICallback.IInitCallback() {
            @Override
            public void onInitSucceed() {
                // The JSON is built here on the callback thread, so the queued engine call only
                // receives a finished string.
                final String msg = deviceMsg();
                toEngine(new Runnable() {
                    @Override
                    public void run() {
                        setDeviceMsg(msg);
                    }
                });
            }

            @Override
            public void onInitFailed(String message) {
                Log.w(TAG, "init failed: " + message);
            }
        }, new IOneSDKAPICallback.ILoginCallback() {
            @Override
            public void onLoginSucceed(String loginUserId, String token) {
                // Stored before the engine is told, so getUserId already returns the new id while
                // the queued runnable is still pending.
                userId = loginUserId;
                final String account = accountString(loginUserId, token);
                toEngine(new Runnable() {
                    @Override
                    public void run() {
                        setAccountString(account);
                    }
                });
            }

            @Override
            public void onLoginFailed(String message) {
                Log.w(TAG, "login failed: " + message);
            }

            @Override
            public void onLoginCancelled() {
                Log.i(TAG, "login cancelled");
            }
        }, new IOneSDKAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutSucceed() {
                // The engine gets no data on logout, only the account-change signal; the id is
                // cleared first so getUserId reads empty by then.
                userId = "";
                toEngine(new Runnable() {
                    @Override
                    public void run() {
                        accountChange();
                    }
                });
            }

            @Override
            public void onLogoutFailed(String message) {
                Log.w(TAG, "logout failed: " + message);
            }
        });
    }

    /**
     * Builds a four-key JSON object from the API: uuid, channelId, channelName and biName. A
     * JSONException is rethrown unchecked, so the init callback needs no handler.
     */
    private String deviceMsg() {
        JSONObject o = new JSONObject();
        try {
            o.put("uuid", api.onesdkGetAppUUID());
            o.put("channelId", api.onesdkGetChannelId());
            o.put("channelName", api.onesdkGetChannelName());
            o.put("biName", api.onesdkGetBIName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    /**
     * Builds a JSON object from the login's user id and token plus the channel id and BI name, for
     * the engine's account string.
     */
    private String accountString(String loginUserId, String token) {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", loginUserId);
            o.put("token", token);
            o.put("channelId", api.onesdkGetChannelId());
            o.put("biName", api.onesdkGetBIName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    @Override
    public void onCreate(Activity activity) {
        api.onCreate(noop);
    }

    @Override
    public void onAttachedToWindow() {
        api.onAttachedToWindow(noop);
    }

    @Override
    public void onDetachedFromWindow() {
        api.onDetachedFromWindow(noop);
    }

    @Override
    public void onStart(Activity activity) {
        api.onStart(noop);
    }

    @Override
    public void onPause(Activity activity) {
        api.onPause(noop);
    }

    @Override
    public void onResume(Activity activity) {
        api.onResume(noop);
    }

    @Override
    public void onStop(Activity activity) {
        api.onStop(noop);
    }

    @Override
    public void onDestroy(Activity activity) {
        // The channel's destroy runs before its release, so release comes last in the activity's
        // teardown.
        api.onDestroy(noop);
        api.onRelease(noop);
    }

    @Override
    public void onRestart(Activity activity) {
        api.onRestart(noop);
    }

    /**
     * Left empty because the back key is handled in onKeyDown through the channel.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Back key: the exit view, asking before the game ends.
     */
    @Override
    public boolean onKeyDown(final Activity activity, int keyCode, KeyEvent event) {
        // Returns whatever the channel reports for the key. Only when the channel says the game
        // must show its own exit view does the confirmation dialog appear: confirm finishes the
        // activity, and cancel, having no listener, just closes the dialog.
        return api.onKeyDown(keyCode, event, new IOneSDKAPICallback.IExitCallback() {
            @Override
            public void onGameHasExitView() {
                AppUtil.createBuilder(activity.getString(R.string.onesdk_exit_title), activity.getString(R.string.onesdk_exit_message))
                        .setPositiveButton(R.string.onesdk_exit_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        })
                        .setNegativeButton(R.string.onesdk_exit_cancel, null)
                        .show();
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        api.onActivityResult(requestCode, resultCode, intent, noop);
    }

    /**
     * onActivityResult already hands every result to the channel.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        api.onSaveInstanceState(outState, noop);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        api.onRestoreInstanceState(savedInstanceState, noop);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        api.onConfigurationChanged(newConfig, noop);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        api.onRequestPermissionsResult(requestCode, permissions, grantResults, noop);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        api.onNewIntent(intent, noop);
    }

    @Override
    public String getChannelId(Activity activity) {
        // String.valueOf turns the channel id into text for the caller.
        return String.valueOf(api.onesdkGetChannelId());
    }

    @Override
    public void login(Activity activity, int channelId) {
        // The channelId argument is not used; the login result arrives later through the login
        // callback registered in init().
        api.onesdkLogin();
    }

    @Override
    public void logout(Activity activity) {
        api.onesdkLogout();
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * The game has no server id of its own here; the server name stands for it.
     */
    @Override
    public void submitUserInfo(Activity activity, int type, String username, String userId, String accountId, String level,
                               int coin, int vip, String serverName, String createRoleTime) {
        // A new object is built on every call, and it replaces the cached role whatever the type
        // is, even an unknown one.
        OneSDKUserInfo info = new OneSDKUserInfo();
        info.setRoleName(username);
        info.setRoleId(userId);
        info.setAccountId(accountId);
        info.setRoleLevel(level);
        info.setBalance(coin);
        info.setVip(vip);
        info.setServerId(serverName);
        info.setServerName(serverName);
        info.setCreateRoleTime(createRoleTime);
        role = info;
        switch (type) {
            case USER_INFO_ENTER_SERVER:
                // Each known type goes to its own submit call, and every one shares the no-op
                // completion.
                api.onesdkSubmitEnterServerUserinfo(info, noop);
                break;
            case USER_INFO_CREATE_ROLE:
                api.onesdkSubmitCreateRoleUserinfo(info, noop);
                break;
            case USER_INFO_LEVEL_UP:
                api.onesdkSubmitLevelUpUserinfo(info, noop);
                break;
            case USER_INFO_EXIT_SERVER:
                api.onesdkSubmitExitServerUserinfo(info, noop);
                break;
            default:
                Log.w(TAG, "submitUserInfo: unknown type " + type);
        }
    }

    /**
     * The game's order for the role last submitted. The goods are delivered by the game server;
     * the result here is only logged.
     */
    @Override
    public void pay(Activity activity, String orderId, String productId, int id, String name, int num) {
        // If submitUserInfo has not run yet, the server and role fields below come from the empty
        // OneSDKUserInfo the field starts with.
        OneSDKOrderParams params = new OneSDKOrderParams();
        params.setCpOrderId(orderId);
        params.setProductId(productId);
        params.setProductName(name);
        params.setProductCount(num);
        params.setServerId(role.getServerId());
        params.setRoleId(role.getRoleId());
        params.setRoleName(role.getRoleName());
        // The numeric product id travels as text in the extra field, so 42 becomes "42".
        params.setExtra(String.valueOf(id));
        // Every outcome is only logged; nothing is sent to the engine, because delivery is left to
        // the game server.
        api.onesdkPay(params, new IOneSDKAPICallback.IPayCallback() {
            @Override
            public void onPaySucceed(String payOrderId) {
                Log.i(TAG, "pay succeeded: " + payOrderId);
            }

            @Override
            public void onPayUnkown(String payOrderId, String message) {
                Log.i(TAG, "pay unknown: " + payOrderId + " " + message);
            }

            @Override
            public void onPayCancelled(String payOrderId) {
                Log.i(TAG, "pay cancelled: " + payOrderId);
            }

            @Override
            public void onPayFailed(String payOrderId, String message) {
                Log.w(TAG, "pay failed: " + payOrderId + " " + message);
            }
        });
    }

    /**
     * The result goes back as "success", "cancel" or "error", keyed by the share id (the
     * interface id).
     */
    @Override
    public void shareByType(final int interface_id, String title, String params) {
        // Id 0, negative ids and ids past the table give null, which callChannel refuses; for
        // example, 2 gives "shareFbImage" and 7 gives null.
        String function = interface_id > 0 && interface_id < SHARE_FUNCTIONS.length ? SHARE_FUNCTIONS[interface_id] : null;
        // The same params string is sent as both url and path. The text is params alone when the
        // title is null or empty, otherwise the title, a space and params, so "Join" with "abc"
        // gives "Join abc".
        OneSDKParam param = new OneSDKParam().put("url", params).put("path", params)
                .put("text", title == null || title.isEmpty() ? params : title + " " + params);
        IOneSDKListener listener = new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(int code, String message) {
                // Channel code 0 maps to "success", 1 to "cancel" and any other code to "error",
                // so -1 becomes "error".
                final String result = code == 0 ? "success" : code == 1 ? "cancel" : "error";
                toEngine(new Runnable() {
                    @Override
                    public void run() {
                        sendLuaShareResult(result, String.valueOf(interface_id));
                    }
                });
            }
        };
        // For an unsupported or null function the listener is called directly with -1, so the
        // engine still gets an "error" share result although no channel call was made.
        if (!callChannel(function, param, listener)) {
            listener.onOneSDKListenerCallBack(-1, "share type " + interface_id + " not supported");
        }
    }

    /**
     * Returns 1 when the id names a channel function, else 0. The function's result goes to the
     * client as "code:message" under the same id.
     */
    @Override
    public int commonInterfaceFun(int interface_id, String title) {
        // Uses the same bounds check as shareByType; for example, 5 gives "openUrlByGame", and 0
        // or 6 give null.
        String function = interface_id > 0 && interface_id < COMMON_FUNCTIONS.length ? COMMON_FUNCTIONS[interface_id] : null;
        // The return value only says whether the call was made; the function's own result arrives
        // later through resultToClient.
        return callChannel(function, new OneSDKParam().put("url", title), resultToClient(interface_id)) ? 1 : 0;
    }

    @Override
    public void specialFunctionForChannel(String interface_name, int interface_id, String title) {
        // The interface name is used as the function name directly, with no table lookup, and the
        // title goes under url, text and path so the called function can read whichever key it
        // expects. The unsupported result is ignored, so nothing is reported back in that case.
        callChannel(interface_name, new OneSDKParam().put("url", title).put("text", title).put("path", title),
                resultToClient(interface_id));
    }

    /**
     * Returns false without calling anything when the function is null or the channel group does
     * not support it. Otherwise it starts the call and returns true before any result arrives,
     * since the listener is invoked by the channel later.
     */
    private boolean callChannel(String function, OneSDKParam param, IOneSDKListener listener) {
        if (function == null || !api.onesdkCommonIsSupportFunction(EASdkChannel.FUNCTION_GROUP, function)) {
            Log.w(TAG, "channel function not supported: " + function);
            return false;
        }
        // The Class array gives the target function's signature: a single OneSDKParam argument.
        api.onesdkCommonCallFunction(EASdkChannel.FUNCTION_GROUP, function, new Class[]{OneSDKParam.class}, param, listener);
        return true;
    }

    /**
     * Static because it only captures the id. Each result goes to the engine on its thread as
     * "code:message", so code 0 with "ok" becomes "0:ok".
     */
    private static IOneSDKListener resultToClient(final int interface_id) {
        return new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(final int code, final String message) {
                toEngine(new Runnable() {
                    @Override
                    public void run() {
                        sendCommonMsgToClient(interface_id, code + ":" + message);
                    }
                });
            }
        };
    }

    /**
     * The account SDK checks for a new APK itself when the player logs in.
     */
    @Override
    public boolean forceUpdate() {
        return false;
    }
}
