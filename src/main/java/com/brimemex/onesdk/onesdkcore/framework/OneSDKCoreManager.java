package com.brimemex.onesdk.onesdkcore.framework;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brimemex.framework.base.device.DeviceUtils;
import com.brimemex.framework.base.log.Log;
import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAppInfo;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.config.ChannelsReader;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.log.manager.LogManager;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.DefaultOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.task.LoginTask;
import com.brimemex.onesdk.onesdkcore.task.PayOrderTask;
import com.brimemex.onesdk.onesdkcore.util.CipherUtil;
import com.brimemex.onesdk.onesdkcore.util.JsonUtil;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.PluginLoader;
import com.brimemex.onesdk.onesdkcore.util.StreamUtil;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;
import com.brimemex.onesdk.onesdkcore.util.exception.ActivityNullException;
import com.brimemex.onesdk.onesdkcore.util.exception.GameConfigException;
import com.brimemex.onesdk.onesdkcore.util.exception.OrderParamsException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class OneSDKCoreManager {
    /**
     * Created eagerly when the class loads. The constructor loads the channel plugin, so
     * OneSDKContext must already hold the game activity before getInstance() is first called.
     */
    private static final OneSDKCoreManager instance = new OneSDKCoreManager();
    private static OneSDKAccount account;
    private static OneSDKOrderInfo orderInfo;
    private static OneSDKAppInfo appInfo;
    private static OneSDKChannelBase channel;
    private static String configFileName;
    /**
     * This is read once, when the class initialises. init reads it again from OneSDKContext
     * before any work, so later code uses the activity current at init time.
     */
    private static Activity gameActivity = OneSDKContext.getGameActivity();
    private final Log log;
    private int appId;
    private String appKey;
    private int channelId;
    private String channelName;
    private String channelVersion;
    private HashMap<ActionType, Long> lastActionTimes;
    private ConfigReader configReader;
    private IOneSDKAPICallback.IInitCallback initCallback;
    private IOneSDKAPICallback.ILoginCallback loginCallback;
    private IOneSDKAPICallback.ILogoutCallback logoutCallback;
    private IOneSDKAPICallback.IPayCallback payCallback;
    /**
     * Init is reported as succeeded only when this flag and channelInitResult are both SUCCESS. It
     * is reported as failed as soon as either one is FAIL. PROCESS means that side has not
     * finished yet.
     */
    private InitStatus initResult = InitStatus.PROCESS;
    private InitStatus channelInitResult = InitStatus.PROCESS;
    private boolean loggedIn;
    private String initFailMessage;

    private OneSDKCoreManager() {
        this.lastActionTimes = new HashMap<>();
        this.log = Log.getLog("OneSDKCore");
        loadChannel();
    }

    private void startInit() {
        try {
            if (this.appId <= 0 || TextUtils.isEmpty(this.appKey) || this.channelId <= 0) {
                throw new ActivityNullException("mAppId <= 0 || TextUtils.isEmpty(mAppKey) || mChannelId <= 0");
            }
            this.updateAppInfo();
            // Order matters here. updateAppInfo fills appInfo from the values that init stored.
            // The config has to be read and the net mode set before the channel starts its own
            // init.
            this.loadConfig(this.appKey, this.channelVersion, OneSDKCoreManager.configFileName, channel.getConfigReader());
            DownloadParams.setNetMode(channel.initOneSDKDevEnv().getNetMode());
            // The splash runs before the channel init, and the core half of init completes only
            // when the splash ends. The channel may report its result while the splash is still on
            // screen.
            this.showSplashScreen();
            this.initChannel();
            OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().logStartSDK();

            OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().logVersionSDK("4.3.5", channel.getChannelName());

        } catch (Exception e) {
            e.printStackTrace();
            this.channelInitResult = InitStatus.FAIL;
            this.initFailMessage = "initFail";
            this.notifyInitResult();
        }
    }

    private void initLogManager() {
        LogManager.getInstance().init(gameActivity);

        LogManager.getInstance().registerActivity(gameActivity);
    }

    private void updateAppInfo() {
        // appInfo is created once and updated in place on each init.
        if (null == OneSDKCoreManager.appInfo) {
            OneSDKCoreManager.appInfo = new OneSDKAppInfo();
        }
        OneSDKCoreManager.appInfo.setAppId(this.appId);
        OneSDKCoreManager.appInfo.setAppKey(this.appKey);
        OneSDKCoreManager.appInfo.setChannelId(this.channelId);
        OneSDKCoreManager.appInfo.setLoginSchemeVersion(channel.getLoginSchemeVersion());
        OneSDKCoreManager.appInfo.setPaySchemeVersion(channel.getPaySchemeVersion());
    }

    private void showSplashScreen() {
        String filePath = null;
        InputStream is = null;
        Dialog dialog;
        try {
            Resources resource = gameActivity.getResources();
            switch (resource.getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    filePath = "common_flash_portrait.png";
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    filePath = "common_flash_landscape.png";
            }

            is = gameActivity.getAssets().open(filePath);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            BitmapDrawable bd = new BitmapDrawable(gameActivity.getResources(), bitmap);
            dialog = new Dialog(gameActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout linearLayout = new LinearLayout(gameActivity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayout.setBackground(bd);
            } else {
                linearLayout.setBackgroundDrawable(bd);
            }
            dialog.setContentView(linearLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
        } catch (Exception e) {
            log.w(e.getMessage());
            /* 显示闪屏失败时标记初始化成功 */
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    markInitSucceed();
                }
            });
            return ;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The splash stays up for 3000 ms. Dismissal and marking success are posted to the UI
        // thread because TimerTask runs on the timer's own thread, which ends after this task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // If the channel already failed, onInitFailed has been sent. Marking
                        // success here would call notifyInitResult again and send a second
                        // onInitFailed.
                        if (channelInitResult != InitStatus.FAIL) {
                            markInitSucceed();
                        }
                    }
                });
            }
        }, 3000);
    }

    /**
     * 标记初始化成功
     */
    private void markInitSucceed() {
        initResult = InitStatus.SUCCESS;
        notifyInitResult();
    }

    /**
     * OneSDK和渠道SDK都初始化成功时通知接入游戏成功，任一失败时通知失败
     */
    private synchronized void notifyInitResult() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initResult == InitStatus.SUCCESS &&
                        channelInitResult == InitStatus.SUCCESS) {
                    initCallback.onInitSucceed();
                } else if (initResult == InitStatus.FAIL ||
                        channelInitResult == InitStatus.FAIL) {
                    initCallback.onInitFailed(initFailMessage);
                }
            }
        });
    }

    private void initChannel() {
        // This is reset before calling the channel so that a result left over from an earlier init
        // is not combined with the new one.
        channelInitResult = InitStatus.PROCESS;
        channel.onInitImpl(new IChannelInit() {
            @Override
            public void onChannelInitSucceed() {
                channelInitResult = InitStatus.SUCCESS;
                notifyInitResult();
            }

            @Override
            public void onChannelInitFail(String message) {
                channelInitResult = InitStatus.FAIL;
                initFailMessage = message;
                notifyInitResult();
            }
        });
    }

    /**
     * Unlike isInitSucceed, this also shows a toast when init has not succeeded.
     */
    private boolean checkInit() {

        if (!(initResult == InitStatus.SUCCESS) ||
                !(channelInitResult == InitStatus.SUCCESS)) {

            LogUtil.d("OneSDKCore", "checkInit false");

            ToastUtil.makeToast(gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_INIT);
            return false;
        } else {
            return true;
        }
    }

    private void showFloatView() {
        channel.showFloatViewImpl();
    }

    /**
     * Shows a toast when not logged in and returns the current login state.
     */
    private boolean checkLogin() {
        if (!this.loggedIn) {
            LogUtil.d("OneSDKCore", "checkLogin false");
            ToastUtil.makeToast(this.gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_LOGIN);
        }
        return this.loggedIn;
    }

    private void dismissFloatView() {
        channel.dismissFloatViewImpl();
    }

    public static OneSDKCoreManager getInstance() {
        return instance;
    }

    private enum InitStatus {
        SUCCESS,
        PROCESS,
        FAIL
    }

    /**
     * 用于校验重复操作的动作类型
     */
    private enum ActionType {
        INIT,
        LOGIN,
        PAY,
        LOGOUT,
    }

    private void startPay(final OneSDKOrderParams orderParams) {

        // These checks throw instead of calling the pay callback. validate() below may also throw
        // before any order is placed.
        if (appInfo == null) {
            throw new OrderParamsException("appInfo is null");
        }

        if (account == null) {
            throw new OrderParamsException("account is null");
        }

        if (orderParams == null) {
            throw new OrderParamsException("orderParams is null");
        }

        orderParams.validate();

        // A channel may build its own order params. When it returns null, the game's params are
        // wrapped in DefaultOrderParams.
        BaseOrderParams baseOrderParams = channel.onPayInit(orderParams);
        if (baseOrderParams == null) {
            baseOrderParams = new DefaultOrderParams(orderParams);
        }
        LogUtil.d("OneSDKCore", "OneSDKOrderParams:" + JsonUtil.toJson(orderParams));
        final ChannelPay channelPay = new ChannelPay() {

            // This stays null until the order succeeds. That is why onOneSDKPayOrderFailed passes
            // a null order id to onPayFailed.
            private String mOrderId;

            @Override
            void setOrderId(String order) {
                mOrderId = order;
            }

            @Override
            public void onCommonChannelPaySucceed() {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("OneSDKCore", "onCommonChannelPaySucceed");
                        payCallback.onPaySucceed(mOrderId);
                        HashMap<String, String> onEvent = new HashMap<String, String>();
                        onEvent.put("orderId", mOrderId);
                        OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().logEvent("finishPayment", onEvent);

                    }
                });
            }

            @Override
            public void onCommonChannelPayUnknow(final String message) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("OneSDKCore", "onCommonChannelPayUnknow msg :" + message);
                        payCallback.onPayUnkown(mOrderId, message);
                    }
                });
            }

            @Override
            public void onCommonChannelPayCancelled() {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("OneSDKCore", "onCommonChannelPayCancelled");
                        payCallback.onPayCancelled(mOrderId);
                        HashMap<String, String> onEvent = new HashMap<String, String>();
                        onEvent.put("orderId", mOrderId);
                        OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().logEvent("cancelPayment", onEvent);

                    }
                });
            }

            @Override
            public void onCommonChannelPayFail(final int errorCode, final String message) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("OneSDKCore", "onCommonChannelPayFail errorCode :" + errorCode + "\tmsg :" + message);
                        ToastUtil.makeToastChannelSDK(gameActivity, channel.getChannelName(),
                                OneSDKLocalConfig.getInstance().CORE_PAY_ERROR);
                        payCallback.onPayFailed(mOrderId, "onCommonChannelPayFail：" + "msg = " + message + "\terrorCode = " + errorCode);
                    }
                });
            }

            // Unlike the other results, this one does not post to the UI thread itself. Its only
            // caller already runs it inside runOnUiThread.
            @Override
            public void onOneSDKPayOrderFailed(final int errorCode, final String message) {
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "\tmsg :" + message);
                ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_ORDER);
                payCallback.onPayFailed(mOrderId, "onOneSDKPayOrderFail：" + "msg = " + message + "\terrorCode = " + errorCode);
            }

            @Override
            public void onOneSDKPayOrderSucceed() {
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed");
            }
        };

        // Payment has two stages. First, PayOrderTask places the order. Then, on success, the
        // receipt and order id it returns are handed to the channel's onPayImpl.
        new PayOrderTask(gameActivity, baseOrderParams, new IOneSDKChannelPay() {
            @Override
            public void onOneSDKPayOrderSucceed(final String receipt, final String orderId) {
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderSucceed orderId :" + orderId + "\textraOne :" + receipt);
                channelPay.onOneSDKPayOrderSucceed();
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The order id must be set before onPayImpl runs, so that every channel
                        // pay callback, including one fired synchronously, reports the order id.
                        channelPay.setOrderId(orderId);
                        channel.onPayImpl(orderParams, receipt, channelPay);

                        HashMap<String, String> onEvent = new HashMap<String, String>();
                        onEvent.put("orderId", orderId);
                        OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().logEvent("startPayment", onEvent);
                    }
                });
            }

            @Override
            public void onOneSDKPayOrderFailed(int errorCode, String message) {
                LogUtil.d("OneSDKCore", "onOneSDKPayOrderFailed errorCode :" + errorCode + "\tmsg :" + message);
                // The toast is shown once, by channelPay.onOneSDKPayOrderFailed on the UI thread.
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channelPay.onOneSDKPayOrderFailed(errorCode, message);
                    }
                });
            }
        }).execute();
    }

    private void loadConfig(String appKey, String channelVersion, String configFileName, ConfigReader configReader) throws JSONException {
        this.configReader = configReader;
        configReader.setBasic(appKey, channelVersion);
        configReader.readConfigFileName(configFileName);

    }

    /**
     * Throttles repeated actions, using a separate timestamp for each ActionType. A call is
     * refused when 2000 ms or less has passed since the previous call, including exactly 2000 ms.
     * The timestamp is updated even when the call is refused. For example, calls at t=0, 1500 and
     * 3000 give allowed, refused, refused, because the third call is measured from the refused one
     * at 1500. The first call ever compares against 0, so it is always allowed.
     */
    private boolean checkInterval(ActionType actionType) {
        boolean canExecute = true;
        long currentTime = System.currentTimeMillis();
        long lastTime = this.lastActionTimes.get(actionType) == null ? 0 : this.lastActionTimes.get(actionType);
        long delta = currentTime - lastTime;
        if (delta <= 2000L) {
            canExecute = false;
        }
        this.lastActionTimes.put(actionType, currentTime);
        LogUtil.d("OneSDKCore", "checkInterval result = " + canExecute);
        return canExecute;
    }

    /**
     * The channel plugin is loaded and instantiated only once. Later calls keep the existing
     * channel.
     */
    public static void loadChannel() {
        if (channel == null) {
            PluginLoader.getInstance().loadJar(OneSDKContext.getGameActivity(), "common.jar");
            PluginLoader.getInstance().prepare();
            channel = PluginLoader.getInstance().newInstance(OneSDKChannelBase.class);
        }
    }

    /**
     * A missing activity or a missing callback throws at once on the calling thread. All other
     * work is posted to the UI thread, and a second call within 2000 ms is ignored without any
     * callback.
     */
    final public void init(final int id, final String key, IOneSDKAPICallback.IInitCallback initCallBack, IOneSDKAPICallback.ILoginCallback loginCallBack, IOneSDKAPICallback.ILogoutCallback logoutCallBack) {
        gameActivity = OneSDKContext.getGameActivity();
        if (null == gameActivity) {
            throw new ActivityNullException("GameActivity is null");
        }
        if (!(null != initCallBack && null != loginCallBack && null != logoutCallBack)) {
            throw new ActivityNullException("IInitCallBack || ILoginCallBack || ILogoutCallBack is null");
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!checkInterval(ActionType.INIT)) {
                    return;
                }

                // A new init clears the login state and the account. Anything that depends on the
                // previous session has to be redone after init.
                OneSDKCoreManager.this.initResult = InitStatus.PROCESS;
                OneSDKCoreManager.this.channelInitResult = InitStatus.PROCESS;
                OneSDKCoreManager.this.loggedIn = false;
                OneSDKCoreManager.account = null;
                OneSDKCoreManager.this.appId = id;
                OneSDKCoreManager.this.appKey = key;
                OneSDKCoreManager.this.channelId = channel.getChannelId();
                OneSDKCoreManager.this.channelName = channel.getChannelName();
                OneSDKCoreManager.this.channelVersion = channel.getChannelVersion();
                // The name is built from the channel's name, version and the app id. For example,
                // a channel name of "abc", version "1.0" and id 100 give
                // "Android_abc_v1.0_100.config".
                OneSDKCoreManager.configFileName = "Android_" + OneSDKCoreManager.this.channelName + "_v" + OneSDKCoreManager.this.channelVersion + "_" + String.valueOf(id) + ".config";
                OneSDKCoreManager.this.log.d("channelId = " + OneSDKCoreManager.this.channelId + "  channelName = " + OneSDKCoreManager.this.channelName + "  channelVersion = " + OneSDKCoreManager.this.channelVersion);
                OneSDKCoreManager.this.log.d("configFileName = " + OneSDKCoreManager.configFileName);
                OneSDKCoreManager.this.initCallback = initCallBack;
                OneSDKCoreManager.this.loginCallback = loginCallBack;
                OneSDKCoreManager.this.logoutCallback = logoutCallBack;
                OneSDKCoreManager.this.startInit();
            }
        });
    }

    /**
     * Only the request code handled below is acted on, and other codes are ignored. permissions
     * and grantResults are read at the same index. The log manager starts only when both read and
     * write storage permission are granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callBack) {
        switch (requestCode) {
            case 65537:// 日志生成权限
                boolean isWritePermission = false;
                boolean isReadPermission = false;
                for (int i = 0; i < permissions.length; i++) {
                    if ((permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        isWritePermission = true;
                    }
                    if ((permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                        isReadPermission = true;
                    }
                }
                if (isWritePermission && isReadPermission) {
                    initLogManager();
                }
                break;
        }
    }

    protected void startChannelLogin(final Activity activity, final BaseLoginParams loginParams, final IOneSDKChannelLogin iOneSDKChannelLogin) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LoginTask(activity, loginParams, iOneSDKChannelLogin).execute();
            }
        });
    }

    /**
     * Reads the encrypted game config asset and passes its APP_ID and APP_KEY to init. When the
     * file is empty or cannot be read or parsed, it only prints a stack trace and returns without
     * calling any callback.
     */
    final public void initWithGameConfig(IOneSDKAPICallback.IInitCallback initCallBack, IOneSDKAPICallback.ILoginCallback loginCallBack, IOneSDKAPICallback.ILogoutCallback logoutCallBack) {
        try {
            String gameConfigStr = StreamUtil.readString(OneSDKContext.getGameActivity().getAssets().open("OneSDKgame.config"));
            if (TextUtils.isEmpty(gameConfigStr)) {
                new GameConfigException("OneSDKgame.config's content is null or \"\"").printStackTrace();
                return;
            }
            String decrypt = new String(CipherUtil.decrypt(CipherUtil.decode(gameConfigStr), "YOUR_CONFIG_KEY"));
            JSONObject gameConfigJsonObject = new JSONObject(decrypt);
            // APP_ID is stored in the JSON as a string and parsed to an int here.
            this.appId = Integer.parseInt(gameConfigJsonObject.getString("APP_ID"));
            this.appKey = gameConfigJsonObject.getString("APP_KEY");
            this.log.d("appId = " + this.appId);

            init(this.appId, this.appKey, initCallBack, loginCallBack, logoutCallBack);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        } catch (NumberFormatException e3) {
            e3.printStackTrace();
        }
    }

    public void setLoginCallback(IOneSDKAPICallback.ILoginCallback loginCallBack) {
        this.loginCallback = loginCallBack;
    }

    public void setLogoutCallback(IOneSDKAPICallback.ILogoutCallback logoutCallBack) {
        this.logoutCallback = logoutCallBack;
    }

    public void pay(final OneSDKOrderParams orderParams, final IOneSDKAPICallback.IPayCallback iPayCallback) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payCallback = iPayCallback;
                // The checks short-circuit in this order. The interval timestamp is therefore
                // recorded even when init or login then fails, and only the first failing check
                // shows its toast.
                if (OneSDKCoreManager.this.checkInterval(ActionType.PAY) && OneSDKCoreManager.this.checkInit() &&
                        OneSDKCoreManager.this.checkLogin()) {
                    OneSDKCoreManager.this.startPay(orderParams);
                }
            }
        });
    }

    public void submitCreateRole(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitCreateRoleUserinfo(userInfo, callback);
            }
        });
    }

    public void handleLogoutFail(final String msg) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "onChannelLogoutFail msg :" + msg);
                logoutCallback.onLogoutFailed(msg);
            }
        });
    }

    public void uploadLoginError(String loginStatus, String loginResult, String sdkVersion) {
        OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().uploadGameLoginError(loginStatus, loginResult, sdkVersion);
    }

    public void callFunctionIfSupported(String funcName, String methodName, Class[] paramsType, OneSDKParam params, IOneSDKListener... listeners) {
        if (isFunctionSupported(funcName, methodName)) {
            listeners[0].onOneSDKListenerCallBack(0, methodName + " run");
            LogUtil.d("OneSDKCore", "onesdkIsSupportFunction :" + methodName + ": true");
        } else {
            LogUtil.d("OneSDKCore", "onesdkIsSupportFunction :" + methodName + ": false");
        }
    }

    public void setDebug(boolean isDebug) {
        Log.setDebug(isDebug);
    }

    public boolean isFunctionSupported(String group, String functionName) {
        return false;
    }

    public void submitEnterServer(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitEnterServerUserinfo(userInfo, callback);
            }
        });
    }

    public void uploadLoginCorrect(String gameRoleId) {
        OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().uploadGameLoginCorrect(gameRoleId);
    }

    /**
     * The call is delegated only when the channel reports support for it. Otherwise the call is
     * only logged, and the listeners are not called.
     */
    public void commonCallFunction(String functionClazz, String functionMethod, Class[] paramsType, OneSDKParam param, IOneSDKListener... listeners) {
        if (OneSDKCoreManager.channel.commonIsSupportFunction(functionClazz, functionMethod)) {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + functionMethod + ": true");
            OneSDKCoreManager.channel.commonCallFunction(functionClazz, functionMethod, paramsType, param, listeners);
        } else {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + functionMethod + ": false");
        }
    }

    public boolean isCommonFunctionSupported(String group, String functionName) {
        return OneSDKCoreManager.channel.commonIsSupportFunction(group, functionName);
    }

    /**
     * configReader is set only when startInit reaches loadConfig. Before that it is null.
     */
    public HashMap<String, Param> getInitConfig() {
        return this.configReader.getInitConfig();
    }

    public void submitLevelUp(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitLevelUpUserinfo(userInfo, callback);
            }
        });
    }

    public HashMap<String, Param> getLoginConfig() {
        return this.configReader.getLoginConfig();
    }

    public void submitExitServer(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitExitServerUserinfo(userInfo, callback);
            }
        });
    }

    public HashMap<String, Param> getPayConfig() {
        return this.configReader.getPayConfig();
    }

    public void login() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The game's login success comes only through onOneSDKLoginSucceed.
                // onCommonChannelLoginSucceed only logs.
                if (OneSDKCoreManager.this.checkInterval(ActionType.LOGIN) && OneSDKCoreManager.this.checkInit()) {
                    channel.onLoginImpl(new IChannelLogin() {

                        @Override
                        public void onOneSDKLoginSucceed() {
                            gameActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onOneSDKLoginSucceed");
                                    OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().logLoginSDK(getAccount().getUserId());

                                    // Set before onLoginSucceed, so that game code running inside
                                    // the callback already sees isLoggedIn() as true.
                                    OneSDKCoreManager.this.loggedIn = true;
                                    loginCallback.onLoginSucceed(getAccount().getUserId(),
                                            getAccount().getToken());
                                    showFloatView();
                                }
                            });
                        }

                        @Override
                        public void onOneSDKLoginFail(final int errorCode, final String message) {
                            gameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onOneSDKLoginFail errorCode :" + errorCode + "\tmsg :" + message);
                                    ToastUtil.makeToastOneSDK(gameActivity, OneSDKLocalConfig.getInstance().CORE_LOGIN);
                                    loginCallback.onLoginFailed("OneSDKChannelLoginFail：" + "msg = " + message + "\terrorCode = " + errorCode);
                                }
                            });
                        }

                        @Override
                        public void onCommonChannelLoginSucceed() {
                            LogUtil.d("OneSDKCore", "onCommonChannelLoginSucceed");
                        }

                        @Override
                        public void onCommonChannelLoginFail(final int errorCode, final String message) {
                            gameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onCommonChannelLoginFail errorCode :" + errorCode + "\tmsg :" + message);
                                    ToastUtil.makeToastChannelSDK(gameActivity, OneSDKCoreManager.this.getChannelName(), OneSDKLocalConfig.getInstance().CORE_LOGIN);
                                    loginCallback.onLoginFailed("CommonChannelLoginFail：" + "msg = " + message + "\terrorCode = " + errorCode);
                                }
                            });
                        }

                        @Override
                        public void onCommonChannelLoginCancelled() {
                            gameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("OneSDKCore", "onCommonChannelLoginCancelled");
                                    loginCallback.onLoginCancelled();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    public void logout() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (OneSDKCoreManager.this.checkInterval(ActionType.LOGOUT)
                        && OneSDKCoreManager.this.checkInit()
                        && OneSDKCoreManager.this.checkLogin()) {
                    channel.onLogoutImpl(new IChannelLogout() {
                        @Override
                        public void onChannelLogoutSucceed() {
                            gameActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OneSDKAnalyticsAPI.getInstance().getOneSDKAnalytics().logLogoutSDK(getAccount().getUserId());
                                    // The state is cleared before onLogoutSucceed, so the callback
                                    // already sees the player as logged out.
                                    OneSDKCoreManager.this.loggedIn = false;
                                    account = null;
                                    logoutCallback.onLogoutSucceed();
                                    dismissFloatView();
                                }
                            });
                        }

                        @Override
                        public void onChannelLogoutFail(String message) {
                            // Forwarded through handleLogoutFail, which posts to the UI thread
                            // itself.
                            OneSDKCoreManager.this.handleLogoutFail(message);
                        }
                    });
                }
            }
        });
    }

    /**
     * The init and login checks run on the calling thread. Only local state is cleared, and the
     * channel's logout is never called.
     */
    public void forceLogout() {
        if (checkInit() && checkLogin()) {
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OneSDKCoreManager.this.loggedIn = false;
                    account = null;
                    logoutCallback.onLogoutSucceed();
                    dismissFloatView();
                }
            });
        }
    }

    public void destroyFloatView() {
        channel.destroyFloatViewImpl();
    }

    public boolean isInitSucceed() {
        if (!(initResult == InitStatus.SUCCESS) ||
                !(channelInitResult == InitStatus.SUCCESS)) {
            LogUtil.d("OneSDKCore", "checkInit false");
            return false;
        } else {
            return true;
        }
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public boolean isDebug() {
        return Log.isDebug();
    }

    public String getUserId() {
        return getAccount().getUserId();
    }

    public String getToken() {
        return getAccount().getToken();
    }

    public int getChannelId() {
        return channel.getChannelId();
    }

    public String getChannelName() {
        return channel.getChannelName();
    }

    /**
     * An empty account is created on first use, so this method never returns null. Logout and a
     * new init set the field back to null.
     */
    public OneSDKAccount getAccount() {
        if (OneSDKCoreManager.account == null) {
            synchronized (OneSDKCoreManager.class) {
                OneSDKCoreManager.account = new OneSDKAccount();
            }
        }
        return OneSDKCoreManager.account;
    }

    public OneSDKChannel getChannelInfo() {
        OneSDKChannel channelBasic = new OneSDKChannel();
        channelBasic.setBiName(getChannelName());
        channelBasic.setChannelName(getChannelName());
        channelBasic.setChannelDesc(getChannelName());
        // Channel ids above 100 get basic info built from the channel name alone. Lower ids are
        // looked up through ChannelsReader, which falls back to the basic info when no entry is
        // found.
        if (getAppInfoChannelId() > 100) {
            return channelBasic;
        } else {
            OneSDKChannel channel = new ChannelsReader(gameActivity).getChannel(this.getAppInfoChannelId());
            if (channel != null) {
                return channel;
            } else {
                return channelBasic;
            }
        }
    }

    /**
     * 获取Device唯一码
     */
    public String getDeviceUuid() {
        return DeviceUtils.getDeviceUUID(gameActivity);
    }

    /**
     * These getters return "" or 0 until startInit has filled appInfo.
     */
    public String getLoginSchemeVersion() {
        return OneSDKCoreManager.appInfo == null ? "" : OneSDKCoreManager.appInfo.getLoginSchemeVersion();
    }

    public int getAppId() {
        return OneSDKCoreManager.appInfo == null ? 0 : OneSDKCoreManager.appInfo.getAppId();
    }

    public String getAppKey() {
        return OneSDKCoreManager.appInfo == null ? "" : OneSDKCoreManager.appInfo.getAppKey();
    }

    public int getAppInfoChannelId() {
        return OneSDKCoreManager.appInfo == null ? 0 : OneSDKCoreManager.appInfo.getChannelId();
    }

    public String getPaySchemeVersion() {
        return OneSDKCoreManager.appInfo == null ? "" : OneSDKCoreManager.appInfo.getPaySchemeVersion();
    }

    public OneSDKOrderInfo getOrderInfo() {
        if (orderInfo == null) {
            synchronized (OneSDKCoreManager.class) {
                if (orderInfo == null) {
                    orderInfo = new OneSDKOrderInfo();
                }
            }
        }
        return orderInfo;
    }

    public OneSDKChannelBase getChannelBase() {
        return channel;
    }
}
