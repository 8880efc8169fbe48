/*
 * A mutable role snapshot filled by the game. Nothing is validated: any String field may be null,
 * and the int fields read 0 until they are set.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * The game's role data, handed to the channel on create role, enter server, level up and exit
 * server.
 */
public class OneSDKUserInfo {

    private String roleId;
    private String roleName;
    /**
     * Held as a String, so the level is passed on exactly as the game formats it and never parsed
     * here.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String accountId;
    /**
     * vip and balance are plain ints, so an unset value cannot be told apart from a real 0.
     */
    private int vip;
    private int balance;
    /**
     * Kept as a String in whatever format the game supplies; nothing in this class parses it.
     */
    private String createRoleTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }
}
