/*
 * Holds one login result mapped from JSON by Gson annotations, plus the id of the player used on
 * the last login. copy builds an independent instance whose player and third lists hold
 * per-element copies, and buildCacheInstance relies on it to stamp a last-login player id without
 * touching the bean it was given. getPlayerById looks up one entry of the player list by its id.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommonLoginBean {

    /**
     * Works on a copy, so the passed bean keeps its own lastLoginPlayerId and later edits to the
     * cached instance do not reach it; bean must be non-null.
     */
    public static CommonLoginBean buildCacheInstance(CommonLoginBean bean, String lastLoginPlayerId) {
        CommonLoginBean copy = bean.copy();
        copy.lastLoginPlayerId = lastLoginPlayerId;
        return copy;
    }

    /**
     * String fields are shared by reference, which is harmless because strings are immutable,
     * while each list is rebuilt from element copies so changing a copied PlayerBean or ThirdBean
     * does not alter the source.
     */
    public CommonLoginBean copy() {
        CommonLoginBean copy = new CommonLoginBean();
        copy.accountStatus = accountStatus;
        copy.avatar = avatar;
        copy.residueTimes = residueTimes;
        copy.lastLoginPlayerId = lastLoginPlayerId;
        copy.login_id = login_id;
        copy.login_state = login_state;
        copy.login_tips = login_tips;
        copy.login_type = login_type;
        copy.username = username;
        // A null or empty source list is skipped, leaving the copy's list at its null default, so
        // an empty player_list in the source reads back as null from the copy.
        if (player_list != null && !player_list.isEmpty()) {
            List<PlayerBean> list = new ArrayList<>(player_list.size());
            for (PlayerBean bean : player_list) {
                list.add(bean.copy());
            }
            copy.player_list = list;
        }
        if (thirds != null && !thirds.isEmpty()) {
            List<ThirdBean> list = new ArrayList<>(thirds.size());
            for (ThirdBean bean : thirds) {
                list.add(bean.copy());
            }
            copy.thirds = list;
        }
        return copy;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLastLoginPlayerId() {
        return lastLoginPlayerId;
    }

    public String getLogin_id() {
        return login_id;
    }

    public String getLogin_state() {
        return login_state;
    }

    public String getLogin_tips() {
        return login_tips;
    }

    public String getLogin_type() {
        return login_type;
    }

    /**
     * Linear search returning the first entry whose id matches, or null when the list is null,
     * empty or has no match; player_id must be non-null because equals is called on it.
     */
    public PlayerBean getPlayerById(String player_id) {
        if (player_list != null && !player_list.isEmpty()) {
            for (PlayerBean bean : player_list) {
                // Calling equals on the argument rather than on the entry's id lets entries with a
                // null id be passed over without throwing, and null entries are skipped before
                // that.
                if (bean != null && player_id.equals(bean.getPlayer_id())) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by callers show up in this bean.
     */
    public List<PlayerBean> getPlayer_list() {
        return player_list;
    }

    public int getResidueTimes() {
        return residueTimes;
    }

    public List<ThirdBean> getThirds() {
        return thirds;
    }

    public String getUsername() {
        return username;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLastLoginPlayerId(String lastLoginPlayerId) {
        this.lastLoginPlayerId = lastLoginPlayerId;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public void setLogin_state(String login_state) {
        this.login_state = login_state;
    }

    public void setLogin_tips(String login_tips) {
        this.login_tips = login_tips;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public void setPlayer_list(List<PlayerBean> player_list) {
        this.player_list = player_list;
    }

    public void setResidueTimes(int residueTimes) {
        this.residueTimes = residueTimes;
    }

    public void setThirds(List<ThirdBean> thirds) {
        this.thirds = thirds;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Lists are printed through their elements' own toString, and residueTimes is quoted like
        // a string even though it is an int.
        return "CommonLoginBean{" + "accountStatus='"
                + accountStatus + '\'' + ", login_type='" + login_type + '\'' + ", login_id='" + login_id + '\''
                + ", username='" + username + '\'' + ", avatar='" + avatar + '\'' + ", residueTimes='" + residueTimes
                + '\'' + ", player_list=" + player_list + ", thirds=" + thirds + ", login_state='" + login_state + '\''
                + ", login_tips='" + login_tips + '\'' + ", lastLoginPlayerId='" + lastLoginPlayerId + '\'' + '}';
    }

    /**
     * These string fields start as "" rather than null, so instances made by the no-arg
     * constructor, including every copy before assignment, begin with empty text.
     */
    @Expose
    @SerializedName("accountStatus")
    private String accountStatus = "";
    @Expose
    @SerializedName("login_type")
    private String login_type = "";
    @Expose
    @SerializedName("login_id")
    private String login_id = "";
    @Expose
    @SerializedName("username")
    private String username = "";
    @Expose
    @SerializedName("avatar")
    private String avatar = "";
    /**
     * The JSON key residue_times is mapped onto the camel-case field; as an int it stays 0 when no
     * value is set.
     */
    @Expose
    @SerializedName("residue_times")
    private int residueTimes;
    @Expose
    @SerializedName("player_list")
    private List<PlayerBean> player_list;
    @Expose
    @SerializedName("thirds")
    private List<ThirdBean> thirds;
    /**
     * login_state, login_tips and lastLoginPlayerId have no initializer and so stay null until
     * set.
     */
    @Expose
    @SerializedName("login_state")
    private String login_state;
    @Expose
    @SerializedName("login_tips")
    private String login_tips;
    /**
     * Filled from the JSON key last_login_player_id or by buildCacheInstance.
     */
    @Expose
    @SerializedName("last_login_player_id")
    private String lastLoginPlayerId;
}
