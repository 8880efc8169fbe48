/*
 * Maps the value part of a log record from JSON: amount, currency, content id, payment channel,
 * country, user, server and role ids, and a first-confirm flag. Every text value, the amount
 * included, is kept as a string, leaving any numeric parsing to callers. Each field is bound to
 * its JSON key by Gson annotations.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 订单回执日志详细信息的值部分
 */
public class LogValueBean {

    /**
     * Revenue is text, not a number, so its exact format is kept as received.
     */
    @Expose
    @SerializedName("revenue")
    private String revenue;

    @Expose
    @SerializedName("currency")
    private String currency;

    /**
     * content_id alone starts as "" while the other strings start as null.
     */
    @Expose
    @SerializedName("content_id")
    private String content_id = "";

    @Expose
    @SerializedName("pay_channel")
    private String pay_channel;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("uid")
    private String uid;

    /**
     * The JSON keys serverid and roleid are lower-case with no separator, unlike pay_channel and
     * content_id.
     */
    @Expose
    @SerializedName("serverid")
    private String serverid;

    @Expose
    @SerializedName("roleid")
    private String roleid;

    /**
     * The key firstConfirm is camel-case, unlike the other keys; as an int it reads 0 when no
     * value is set.
     */
    @Expose
    @SerializedName("firstConfirm")
    private int firstConfirm;

    public String getContent_id() {
        return content_id;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public int getFirstConfirm() {
        return firstConfirm;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public String getRevenue() {
        return revenue;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getServerid() {
        return serverid;
    }

    public String getUid() {
        return uid;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFirstConfirm(int firstConfirm) {
        this.firstConfirm = firstConfirm;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints all nine fields; firstConfirm is unquoted as a number.
        return "LogValueBean{" + "revenue='" + revenue + '\'' + ", currency='" + currency + '\'' + ", content_id='"
                + content_id + '\'' + ", pay_channel='" + pay_channel + '\'' + ", country='" + country + '\'' + ", uid='"
                + uid + '\'' + ", serverid='" + serverid + '\'' + ", roleid='" + roleid + '\'' + ", firstConfirm="
                + firstConfirm + '}';
    }
}
