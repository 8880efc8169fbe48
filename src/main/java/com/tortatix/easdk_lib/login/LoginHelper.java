/*
 * Drives SDK login at start-up and after login. resumeLogin chooses between a legal-terms prompt
 * and a cached login. readCacheAndLogin decrypts the cached login bean and comparePlayer checks it
 * against the server's playerId; it then either logs in through PlayerLoginTask or opens
 * ActivityLogin, and records the outcome in the static loginState. onLoginSuccess re-caches the
 * bean, enables auto-login and notifies the game. It then fetches unlogged user events, reports
 * them, and keeps a rolling cache of the last 10 reported event names. onLogout turns auto-login
 * off and clears the session.
 */
package com.tortatix.easdk_lib.login;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.application.AppContextHolder;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.DeviceStateBean;
import com.tortatix.easdk_base.bean.PlayerLoginResultBean;
import com.tortatix.easdk_base.bean.UserEventGetBean;
import com.tortatix.easdk_base.prefs.AppInfoPrefs;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_base.utils.CryptoUtils;
import com.tortatix.easdk_base.utils.DialogUtils;
import com.tortatix.easdk_base.utils.JsonUtils;
import com.tortatix.easdk_base.utils.LogUtils;
import com.tortatix.easdk_base.utils.ObjectCache;
import com.tortatix.easdk_lib.SdkSessionState;
import com.tortatix.easdk_lib.cache.CacheStore;
import com.tortatix.easdk_lib.event.EventReporter;
import com.tortatix.easdk_lib.task.PlayerLoginTask;
import com.tortatix.easdk_lib.task.PrivacyStateTask;
import com.tortatix.easdk_lib.task.SimpleRequestTask;
import com.tortatix.easdk_lib.task.UserEventTask;
import com.tortatix.easdk_lib.ui.ActivityLogin;
import com.tortatix.easdk_lib.ui.FragmentLegalTerms;
import com.tortatix.easdk_lib.ui.FragmentStartLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LoginHelper {

    /**
     * Static state set along the start-up path: init when the server gives no playerId, login when
     * a matching cache needs a manual login or auto-login fails, and error when the cache is
     * missing or does not match.
     */
    private static LoginState loginState = LoginState.init;

    public static LoginState getLoginState() {
        return loginState;
    }

    private static void startLoginActivity(Context context) {
        context.startActivity(ActivityLogin.createIntent(context, FragmentStartLogin.class));
    }

    /**
     * Replays the cached session. A failure falls back to the login screen with state login. On
     * success the server authcode is passed to onLoginSuccess as the access token. comparePlayer
     * checks that the player lookup is non-null before calling this.
     */
    private static void loginWithCachedBean(Context context, CommonLoginBean loginBean) {
        new PlayerLoginTask(context, new PlayerLoginTask.PlayerLoginCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LoginHelper.loginState = LoginState.login;
                startLoginActivity(context);
            }

            @Override
            public void onSuccess(PlayerLoginResultBean result) {
                onLoginSuccess(result.getPlayer_id(), result.getServer_authcode());
            }
        }, loginBean.getLogin_id(), loginBean.getLogin_type(),
                loginBean.getPlayerById(loginBean.getLastLoginPlayerId())).execute();
    }

    /**
     * Legal terms already accepted means go straight to the cache. Otherwise a stored privacy flag
     * decides: true shows the terms, and false logs in directly and also syncs device info. With
     * no stored flag the terms are shown.
     */
    public static void resumeLogin(final Context context, final DeviceStateBean deviceStateBean) {
        if (SdkSessionState.getInstance().isLegalAccepted()) {
            readCacheAndLogin(context, deviceStateBean);
        } else {
            if (AppInfoPrefs.hasShowPrivacyFlag(context)) {
                if (AppInfoPrefs.getShowPrivacyFlag(context)) {
                    showLegalTerms(context, deviceStateBean);
                } else {
                    readCacheAndLogin(context, deviceStateBean);
                    syncDeviceInfo();
                }
                // The flag is cleared after either branch has started, so it affects only this one
                // call; the next call without accepted terms finds no flag and shows the terms.
                AppInfoPrefs.clearShowPrivacyFlag(context);
            } else {
                showLegalTerms(context, deviceStateBean);
            }
        }
    }

    private static boolean isAutoLoginEnabled(Context context) {
        return AppInfoPrefs.getAutoLoginFlag(context);
    }

    /**
     * The cached login only continues once the user agrees; this listener offers no other path.
     */
    private static void showLegalTerms(final Context context, final DeviceStateBean deviceStateBean) {
        new PrivacyStateTask(context, new FragmentLegalTerms.AgreementListener() {
            @Override
            public void onAgreed() {
                readCacheAndLogin(context, deviceStateBean);
            }
        }).execute();
    }

    public static void setAutoLoginFlag(Context context, boolean flag) {
        AppInfoPrefs.setAutoLoginFlag(context, flag);
    }

    /**
     * Builds a cache copy for playerId, serialises it to JSON, encrypts it and saves it. If either
     * argument is null, nothing is written and the previous cache stays in place.
     */
    public static void updateLoginCache(CommonLoginBean loginBean, String playerId) {
        if (loginBean != null && playerId != null) {
            CommonLoginBean cacheBean = CommonLoginBean.buildCacheInstance(loginBean, playerId);
            String originJson = JsonUtils.toJson(cacheBean);
            LogUtils.info("-LoginHelper- save cache data for login");
            // The key comes from the application context here, but readCacheAndLogin decrypts with
            // the key for the context it is given; both must produce the same key or the cache
            // cannot be read back.
            String encryptJson = CryptoUtils.encrypt(originJson, AppUtils.getCipherKey(AppContextHolder.getContext()));
            CacheStore.saveLoginData(AppContextHolder.getContext(), encryptJson);
        } else {
            LogUtils.error("-LoginHelper- updateLoginCache error : data = null or playerId = null");
        }
    }

    private static void readCacheAndLogin(final Context context, final DeviceStateBean device) {
        final String playerId = device.getPlayerId();
        // With no server playerId there is nothing to compare, so the cache is not read at all and
        // the user goes to the login screen with state init.
        if (TextUtils.isEmpty(playerId)) {
            LoginHelper.loginState = LoginState.init;
            startLoginActivity(context);
            LogUtils.info("-LoginHelper- startLogin server playerId isEmpty");
            return;
        }
        // The loading dialog is dismissed in both callbacks before comparePlayer can open the next
        // screen.
        final Dialog loadingDialog = DialogUtils.showLoading(context);
        CacheStore.loadLoginData(context, String.class, new ObjectCache.ReadCallback<String>() {
            @Override
            public void onSuccess(String object) {
                DialogUtils.dismissDialog(loadingDialog);
                String decryptJson = CryptoUtils.decrypt(object,
                        AppUtils.getCipherKey(context));
                LogUtils.info("-LoginHelper- read cache success");
                CommonLoginBean data = JsonUtils.fromJson(decryptJson, CommonLoginBean.class);
                comparePlayer(context, playerId, data);
            }

            @Override
            public void onError(Throwable e) {
                DialogUtils.dismissDialog(loadingDialog);
                LogUtils.info("-LoginHelper-read cache fail, error = " + e.getMessage());
                // A failed read is passed on as a null bean, which comparePlayer treats as a
                // missing cache.
                comparePlayer(context, playerId, null);
            }
        });
    }

    /**
     * Four outcomes. A null bean is error. A last-login id that differs from the server id is
     * error. A matching id with no player entry for it is error. Otherwise the bean is stored in
     * the session, and auto-login decides between a silent login and the login screen. Example:
     * server "p1" and cache last "p1" with a player entry leads to auto-login; cache last "p2"
     * leads to error.
     */
    private static void comparePlayer(Context context, String playerId, CommonLoginBean loginBean) {
        if (loginBean != null) {
            String cachePlayerId = loginBean.getLastLoginPlayerId();
            // playerId is non-empty here because readCacheAndLogin returned early on empty; a null
            // cached id simply fails equals.
            if (playerId.equals(cachePlayerId)) {
                if (loginBean.getPlayerById(cachePlayerId) != null) {
                    // The bean must be in the session before any login, because onLoginSuccess
                    // re-caches whatever bean the session holds.
                    SdkSessionState.getInstance().setLoginBean(loginBean);
                    if (isAutoLoginEnabled(context)) {
                        loginWithCachedBean(context, loginBean);
                    } else {
                        loginState = LoginState.login;
                        startLoginActivity(context);
                    }
                } else {
                    loginState = LoginState.error;
                    startLoginActivity(context);
                    LogUtils.error("-LoginHelper- cache data not consistent");
                }
            } else {
                loginState = LoginState.error;
                startLoginActivity(context);
                LogUtils.info("-LoginHelper- comparePlayer cache and server not equal");
            }
        } else {
            loginState = LoginState.error;
            startLoginActivity(context);
            LogUtils.info("-LoginHelper- comparePlayer read cache data = null");
        }
    }

    private static void syncDeviceInfo() {
        new SimpleRequestTask(AppContextHolder.getContext()).execute();
    }

    /**
     * The order matters: the cache update reads the session bean, the flag makes the next start-up
     * try auto-login, and the game callback is optional. Event syncing runs last and does not
     * block the callback.
     */
    public static void onLoginSuccess(String playerId, String accessToken) {
        updateLoginCache(SdkSessionState.getInstance().getLoginBean(), playerId);
        setAutoLoginFlag(AppContextHolder.getContext(), true);
        if (SdkSessionState.getInstance().getLoginCallback() != null) {
            SdkSessionState.getInstance().getLoginCallback().onLoginSuccess(playerId, accessToken);
        }
        readLoggedEvents(playerId);
    }

    private static void readLoggedEvents(final String playerId) {
        CacheStore.loadEventLogged(AppContextHolder.getContext(), new TypeToken<List<String>>() {
        }.getType(), new ObjectCache.ReadCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                fetchUserEvents(data, playerId);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error("-LoginHelper-readLoggedEvent cache fail : " + e.getMessage());
                // A failed read still fetches events, starting from an empty logged list.
                fetchUserEvents(new ArrayList<String>(0), playerId);
            }
        });
    }

    private static void fetchUserEvents(final List<String> originLogged, String playerId) {
        // The names already reported are sent to the server as a JSON array.
        final String loggedJson = JsonUtils.toJson(originLogged);
        LogUtils.info("-LoginHelper-loggedJson = " + loggedJson);
        new UserEventTask(AppContextHolder.getContext(), playerId,
                loggedJson, new UserEventTask.UserEventCallback() {
            @Override
            public void onFail(int errorCode, String msg) {
                // On failure nothing is reported and the logged-events cache is left unchanged.
                LogUtils.error("-LoginHelper-getUserEvent error code : " + errorCode + " msg : " + msg);
            }

            @Override
            public void onSuccess(UserEventGetBean userEvent) {
                handleUserEvents(originLogged, userEvent);
            }
        }).execute();
    }

    /**
     * Skips null entries and empty names. "thirdpay", in any case, goes only to the payment
     * tracker and is not added to the logged list. Every other event is reported and its name
     * appended. The list is then trimmed to the newest 10 and saved.
     */
    private static void handleUserEvents(List<String> originLogged, UserEventGetBean userEvent) {
        List<UserEventGetBean.UnLoggedEvent> unLoggedEventList = userEvent.getEventsUnLogged();
        // An empty or null list returns before saving, so the cached logged list stays as it was.
        if (unLoggedEventList == null || unLoggedEventList.isEmpty()) return;
        for (UserEventGetBean.UnLoggedEvent unLoggedEvent : unLoggedEventList) {
            if (unLoggedEvent == null || TextUtils.isEmpty(unLoggedEvent.getEventName())) continue;
            if ("thirdpay".equalsIgnoreCase(unLoggedEvent.getEventName())) {
                reportThirdPayEvent(unLoggedEvent);
                continue;
            }
            reportUnLoggedEvent(unLoggedEvent);

            /**
             * 记录上报过的事件
             */
            originLogged.add(unLoggedEvent.getEventName());
        }
        // The trimming below acts on this copy; the list the caller passed keeps every appended
        // name.
        originLogged = new ArrayList<>(originLogged);
        //只保留最新的10个，从最前面开始移除
        if (originLogged.size() > 10) {
            // Removes from the front, where the oldest names sit. Example: 8 cached names plus 5
            // new ones gives 13, offset 3, so the three oldest are dropped.
            int offset = originLogged.size() - 10;
            for (int i = 0; i < offset; ++i) {
                String removed = originLogged.remove(0);
                LogUtils.info("-LoginHelper-removed eventName = " + (removed != null ? removed : ""));
            }
        }
        /**
         * 上报过的事件缓存记录在cache
         */
        CacheStore.saveEventLogged(AppContextHolder.getContext(), originLogged);
    }

    /**
     * Needs a non-null event value even though the payment fields come from other getters. With no
     * tracker, nothing is sent.
     */
    private static void reportThirdPayEvent(UserEventGetBean.UnLoggedEvent unLoggedEvent) {
        if (unLoggedEvent.getEventValue() == null)
            return;
        if (AdManager.getInstance().getTracker() != null) {
            AdManager.getInstance().getTracker().trackPayment(unLoggedEvent.getPlayerId(),
                    unLoggedEvent.getRoleId(), unLoggedEvent.getServerId(),
                    unLoggedEvent.getMoney(), unLoggedEvent.getCurrency(),
                    unLoggedEvent.getProductId(), "thirdPay");
        }
    }

    private static void reportUnLoggedEvent(UserEventGetBean.UnLoggedEvent unLoggedEvent) {
        if (TextUtils.isEmpty(unLoggedEvent.getEventName())) return;
        // Sent to DfgaPlatform first, then to the AdManager tracker if one exists. The tracker
        // receives a HashMap<String, Object> of the value, or an empty map when the value is null.
        EventReporter.reportEvent(AppContextHolder.getContext(), unLoggedEvent.getEventName(),
                unLoggedEvent.getEventValue());
        if (AdManager.getInstance().getTracker() != null) {
            HashMap<String, Object> reportMap = unLoggedEvent.getEventValue() == null ? new HashMap<String, Object>()
                    : new HashMap<>(unLoggedEvent.getEventValue());
            AdManager.getInstance().getTracker().trackEvent(unLoggedEvent.getEventName(), reportMap);
        }
    }

    public static void onLogout() {
        // With the flag off, the next start-up with a matching cache opens the login screen
        // instead of logging in silently; the encrypted login cache itself is not erased here.
        setAutoLoginFlag(AppContextHolder.getContext(), false);
        SdkSessionState.getInstance().clearLoginState();
        if (SdkSessionState.getInstance().getLogoutCallback() != null) {
            SdkSessionState.getInstance().getLogoutCallback().onLogoutSuccess();
        }
    }

    public enum LoginState {
        init, login, error
    }
}
