/*
 * Holds the SDK's per-process session data in one eagerly created singleton: login and logout
 * callbacks, the logged-in account, the chosen player and role, version data, privacy and legal
 * state, a pending deep link and login, and flags that shape payment and the account page. Most
 * members are plain getters and setters with no checks, so values are whatever the last caller
 * stored. startPayment reads the login and player data to choose between Google billing and a web
 * payment activity, while clearLoginState and resetSession drop parts of the state.
 */
package com.tortatix.easdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortatix.ad_statistics.AdManager;
import com.tortatix.easdk_base.IEASdkAPICallback;
import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.bean.PrivacyStateBean;
import com.tortatix.easdk_base.bean.RoleInfoBean;
import com.tortatix.easdk_base.bean.VersionDataBean;
import com.tortatix.easdk_base.common.XmlConfig;
import com.tortatix.easdk_base.utils.AppUtils;
import com.tortatix.easdk_lib.deeplink.DeepLinkEvent;
import com.tortatix.easdk_lib.ui.FragmentLegalTerms;
import com.tortatix.easdk_pay.google.GooglePayManager;
import com.tortatix.easdk_pay.tw_official_pay.ActivityPayWeb;

/**
 * Sdk Session 状态，保存登录后的数据、初始化配置数据等
 */

public class SdkSessionState {

    /**
     * Created at class initialization, so getInstance needs no locking and always returns this
     * same object.
     */
    private static final SdkSessionState instance = new SdkSessionState();

    private SdkSessionState() {

    }

    public static SdkSessionState getInstance() {
        return instance;
    }


    // 登录回调
    private IEASdkAPICallback.ISdkLoginCallback loginCallback;
    // 登出回调
    private IEASdkAPICallback.ISdkLogoutCallback logoutCallback;
    // 是否需要重新登录
    private boolean needRelogin;
    // 是否已初始化Sdk
    private boolean sdkInitialized = false;
    // 个人中心是否显示帐号管理按钮
    private boolean needAccountManageButton = true;
    // skd登录信息
    private CommonLoginBean loginBean;
    // 登录帐号对应的游戏角色信息
    private PlayerBean playerBean;
    // 角色相关信息
    private RoleInfoBean roleInfo;
    // 版本更新数据
    private VersionDataBean versionData;
    private FragmentLegalTerms.AgreementListener legalTermsListener;
    private DeepLinkEvent pendingDeepLinkEvent;

    private PrivacyStateBean privacyState;

    public boolean isLegalAccepted() {
        return legalAccepted;
    }

    public void setLegalAccepted(boolean legalAccepted) {
        this.legalAccepted = legalAccepted;
    }

    /**
     * Starts false until setLegalAccepted is called.
     */
    private boolean legalAccepted = false;

    public String getHelpPageUrl() {
        return helpPageUrl;
    }

    public void setHelpPageUrl(String url) {
        helpPageUrl = url;
    }

    private String helpPageUrl;

    // pending登录状态
    private CommonLoginBean pendingLoginBean;

    public CommonLoginBean getPendingLoginBean() {
        return pendingLoginBean;
    }

    public void setPendingLoginBean(CommonLoginBean bean) {
        pendingLoginBean = bean;
    }

    /**
     * A Google build, as reported by XmlConfig.isGoogle, always gives the fixed code TW-GP and
     * ignores the configured channel; any other build returns AppUtils.getChannel unchanged.
     */
    public String getChannelCode(Context context) {
        if (XmlConfig.isGoogle(context)) {
            return "TW-GP";
        } else {
            return AppUtils.getChannel(context);
        }
    }

    /**
     * Requires a player: both branches read getPlayerBean().getPlayer_id(), so calling this before
     * setPlayerBean throws NullPointerException. The Google branch passes the thirdPartyPay flag
     * and the callback but not goodsType or the login type, while the web branch passes goodsType
     * and the login type as extras instead.
     */
    public void startPayment(Activity activity, String productId, String orderNum, String serverId, String roleId, String goodsType, IEASdkAPICallback.ISdkPayCallback sdkPayCallback) {
        // Falls back to an empty string only when no login bean is stored; a stored bean whose
        // login type is null still yields null.
        String mLoginType = getLoginBean() == null ? "" : getLoginBean().getLogin_type();

        if (XmlConfig.isGoogle(activity)) {
            // getInstance() here is this same singleton, so the player id and flag come from this
            // object's own state.
            GooglePayManager.getInstance().pay(activity, getInstance().getPlayerBean().getPlayer_id(), productId, orderNum, serverId, roleId, isThirdPartyPay(), sdkPayCallback);
        } else {
            // Non-Google builds start ActivityPayWeb from the given activity, passing every
            // payment value as a String extra under the key names below.
            Intent intent = new Intent(activity, ActivityPayWeb.class);
            intent.putExtra("playerId", getInstance().getPlayerBean().getPlayer_id());
            intent.putExtra("productId", productId);
            intent.putExtra("orderNum", orderNum);
            intent.putExtra("serverId", serverId);
            intent.putExtra("roleId", roleId);
            intent.putExtra("goodsType", goodsType);
            intent.putExtra("loginType", mLoginType);
            activity.startActivity(intent);
        }
    }

    /**
     * Defaults to false; its only use in this class is the Google payment call in startPayment.
     */
    private boolean thirdPartyPay;

    public void setLoginCallback(IEASdkAPICallback.ISdkLoginCallback callback) {
        this.loginCallback = callback;
    }

    public void setLogoutCallback(IEASdkAPICallback.ISdkLogoutCallback callback) {
        this.logoutCallback = callback;
    }

    public void setLoginBean(CommonLoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public void setPlayerBean(PlayerBean playerBean) {
        this.playerBean = playerBean;
    }

    public void setPrivacyState(PrivacyStateBean privacyState) {
        this.privacyState = privacyState;
    }

    public void setRoleInfo(RoleInfoBean roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setVersionData(VersionDataBean versionData) {
        this.versionData = versionData;
    }


    public void setPendingDeepLinkEvent(DeepLinkEvent event) {
        pendingDeepLinkEvent = event;
    }

    public void setLegalTermsListener(FragmentLegalTerms.AgreementListener listener) {
        legalTermsListener = listener;
    }

    public void setLoginType(String type) {
        loginType = type;
    }

    public String getLoginType() {
        return loginType;
    }

    private String loginType;

    public void setSdkInitialized(boolean sdkInitialized) {
        this.sdkInitialized = sdkInitialized;
    }

    public void setNeedAccountManageButton(boolean needAccountManageButton) {
        this.needAccountManageButton = needAccountManageButton;
    }

    public boolean isNeedAccountManageButton() {
        return needAccountManageButton;
    }


    public void setNeedRelogin(boolean needRelogin) {
        this.needRelogin = needRelogin;
    }

    public CommonLoginBean getLoginBean() {
        return loginBean;
    }

    public void setThirdPartyPay(boolean thirdPartyPay) {
        this.thirdPartyPay = thirdPartyPay;
    }

    /**
     * 登录后，在游戏中选择角色之后对应的账号数据
     */
    public PlayerBean getPlayerBean() {
        return playerBean;
    }

    /**
     * 角色相关信息
     */
    public RoleInfoBean getRoleInfo() {
        return roleInfo;
    }

    public IEASdkAPICallback.ISdkLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public IEASdkAPICallback.ISdkLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }


    /**
     * 是否已成功完成初始化
     */
    public boolean isSdkInitialized() {
        // sdkInitialized starts false and is set when init finishes (SdkInitHelper.finishInit).
        return sdkInitialized;
    }

    public boolean isNeedRelogin() {
        return needRelogin;
    }

    public DeepLinkEvent getPendingDeepLinkEvent() {
        return pendingDeepLinkEvent;
    }


    public FragmentLegalTerms.AgreementListener getLegalTermsListener() {
        return legalTermsListener;
    }

    public PrivacyStateBean getPrivacyState() {
        return privacyState;
    }

    public VersionDataBean getVersionData() {
        return versionData;
    }

    /**
     * Clears only the account, player and role. The pending login, privacy state, version data,
     * legal flag, login type and help page URL are kept.
     */
    public void clearLoginState() {
        // After these three nulls isLoggedIn returns false, since it needs both the login bean and
        // the player bean.
        loginBean = null;
        playerBean = null;
        roleInfo = null;
    }

    /**
     * 退出时，清除缓存数据
     */
    public void resetSession() {
        // Clears the Google payment callback and releases AdManager before dropping account data
        // and both login callbacks; sdkInitialized, needRelogin, thirdPartyPay, the pending deep
        // link and the legal terms listener are left as they were.
        GooglePayManager.getInstance().clearPayCallback();
        AdManager.getInstance().release();
        clearLoginState();
        loginCallback = null;
        logoutCallback = null;
    }

    /**
     * Needs both beans: right after setLoginBean but before setPlayerBean, for example, this is
     * still false.
     */
    public boolean isLoggedIn() {
        return loginBean != null && playerBean != null;
    }

    public boolean isThirdPartyPay() {
        return thirdPartyPay;
    }
}
