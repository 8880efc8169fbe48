package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /users/get_tmp: a text to show the user, "-1" when nothing is to be shown.
 */
public class SMSBean {

    @Expose
    @SerializedName("sms")
    private String sms;

    public String getSms() {
        return sms;
    }

    @Override
    public String toString() {
        return "SMSBean{" + "sms='" + sms + '\'' + '}';
    }
}
