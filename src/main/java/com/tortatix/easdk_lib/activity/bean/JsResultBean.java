package com.tortatix.easdk_lib.activity.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a JS action: code 0 with an empty message on success, -1 with the reason otherwise;
 * data carries the payload (a JsUserInfo) or is null and then left out of the JSON.
 */
public final class JsResultBean {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("data")
    private Object data;

    public JsResultBean(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
