/*
 * Gson fills both fields from the JSON keys name and num. num is kept as text, so the prefix
 * reaches callers exactly as it was sent.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One phone region of "location_list": its name and its dialling prefix.
 */
public class LocationBean {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("num")
    private String num;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    @Override
    public String toString() {
        return "LocationBean{" + "name='" + name + '\'' + ", num='" + num + '\'' + '}';
    }
}
