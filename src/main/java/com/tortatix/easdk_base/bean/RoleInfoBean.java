/*
 * A plain mutable holder for the game role. Its six string fields are set by code through setters
 * and carry no JSON annotations. Only the server id, role id, vip and level have getters; the
 * server name and role name are set but can be read back only through toString.
 */
package com.tortatix.easdk_base.bean;

/**
 * The game role last reported through submitGameInfo, kept in the session for the web pages.
 */
public class RoleInfoBean {

    private String game_server_id;
    private String game_server_name;
    private String game_role_id;
    private String game_role_name;
    /**
     * Vip and level are kept as text, so any number is stored exactly as the caller formats it.
     */
    private String vip;
    private String level;

    public String getGame_server_id() {
        return game_server_id;
    }

    public String getGame_role_id() {
        return game_role_id;
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }

    public void setGame_server_id(String game_server_id) {
        this.game_server_id = game_server_id;
    }

    public void setGame_server_name(String game_server_name) {
        this.game_server_name = game_server_name;
    }

    public void setGame_role_id(String game_role_id) {
        this.game_role_id = game_role_id;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * The only place where the server and role names are read out.
     */
    @Override
    public String toString() {
        return "RoleInfoBean{" + "game_server_id='" + game_server_id + '\'' + ", game_server_name='" + game_server_name
                + '\'' + ", game_role_id='" + game_role_id + '\'' + ", game_role_name='" + game_role_name + '\''
                + ", vip='" + vip + '\'' + ", level='" + level + '\'' + '}';
    }
}
