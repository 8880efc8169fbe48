/*
 * Copies the current account and chosen-player details out of SdkSessionState when constructed and
 * then serves them through getters. The copy is a snapshot: later session changes do not reach an
 * existing instance, so callers need a new instance to see an updated login or player choice.
 * Fields whose source is missing stay null.
 */
package com.tortatix.easdk_lib;

import android.content.Context;

import com.tortatix.easdk_base.bean.CommonLoginBean;
import com.tortatix.easdk_base.bean.PlayerBean;
import com.tortatix.easdk_base.bean.ThirdBean;
import com.tortatix.easdk_interface.Proguard;

public class UserInfoBean implements Proguard {

    private String loginType;
    private String loginID;
    private String username;
    private String avatar;

    private String fbID;
    private String fbUsername;
    private String googleID;
    private String googleUsername;

    // 选择角色

    private String currentPlayerId;
    private String currentPlayerName;
    private String currentPlayerAvatar;

    /**
     * All fields are filled here, once; there are no setters, so the values do not change after
     * construction.
     */
    public UserInfoBean() {
        init();
    }

    private void init() {
        CommonLoginBean loginBean = SdkSessionState.getInstance().getLoginBean();
        // No login bean means loginType, loginID, username, avatar and all Facebook and Google
        // fields stay null.
        if (loginBean != null) {
            loginType = loginBean.getLogin_type();
            loginID = loginBean.getLogin_id();
            username = loginBean.getUsername();
            avatar = loginBean.getAvatar();

            // Each third-party entry is matched by an exact, case-sensitive type string; other
            // types are ignored, and if the list holds two fb or two google entries the later one
            // overwrites the earlier.
            if (loginBean.getThirds() != null) {
                for (ThirdBean bean : loginBean.getThirds()) {
                    if ("fb".equals(bean.getThird_type())) {
                        fbID = bean.getThird_id();
                        fbUsername = bean.getThird_username();
                    }

                    if ("google".equals(bean.getThird_type())) {
                        googleID = bean.getThird_id();
                        googleUsername = bean.getThird_username();
                    }
                }
            }
        }

        // Read independently of the login bean, so the player fields can be set while the account
        // fields are null, and the reverse.
        PlayerBean playerBean = SdkSessionState.getInstance().getPlayerBean();
        if (playerBean != null) {
            currentPlayerId = playerBean.getPlayer_id();
            currentPlayerName = playerBean.getUsername();
            currentPlayerAvatar = playerBean.getAvatar();
        }
    }

    /**
     * SDK账号登录时返回的头像
     */
    public String getAvatar(Context context) {
        return avatar;
    }

    /**
     * 获取角色选择的头像
     */
    public String getCurrentPlayerAvatar() {
        return currentPlayerAvatar;
    }

    /**
     * 当前选择角色的id
     */
    public String getCurrentPlayerId() {
        return currentPlayerId;
    }

    /**
     * 当前选择角色的名称
     */
    public String getCurrentPlayerName() {
        return currentPlayerName;
    }

    /**
     * 获取Facebook账号id,如未用facebook登录返回为空
     */
    public String getFbID(Context context) {
        return fbID;
    }

    /**
     * 获取Facebook用户名, 如未用facebook登录返回为空
     */
    public String getFbUsername(Context context) {
        return fbUsername;
    }

    /**
     * 获取Google账号id, 如未用Google登录返回为空
     */
    public String getGoogleID(Context context) {
        return googleID;
    }

    /**
     * 获取Google用户名, 如未用Google登录返回为空
     */
    public String getGoogleUsername(Context context) {
        return googleUsername;
    }

    /**
     * SDK账号ID
     */
    public String getLoginID(Context context) {
        return loginID;
    }

    /**
     * SDK账号类型
     */
    public String getLoginType(Context context) {
        return loginType;
    }

    /**
     * SDK用户名
     */
    public String getUsername(Context context) {
        return username;
    }

    @Override
    public String toString() {
        // Null fields print inside the quotes as the text null, for example fbID='null', so an
        // empty string and a missing value look different.
        return "UserInfoBean{" +
                "loginType='" + loginType + '\'' +
                ", loginID='" + loginID + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", fbID='" + fbID + '\'' +
                ", fbUsername='" + fbUsername + '\'' +
                ", googleID='" + googleID + '\'' +
                ", googleUsername='" + googleUsername + '\'' +
                ", currentPlayerId='" + currentPlayerId + '\'' +
                ", currentPlayerName='" + currentPlayerName + '\'' +
                ", currentPlayerAvatar='" + currentPlayerAvatar + '\'' +
                '}';
    }
}
