/*
 * One bound third-party account parsed from JSON: its id, type and username, read-only through
 * getters.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A third-party account ("google" or "fb") bound to the SDK account, an entry of CommonLoginBean's
 * "thirds".
 */
public class ThirdBean {

    @Expose
    @SerializedName("third_id")
    private String third_id;

    @Expose
    @SerializedName("third_type")
    private String third_type;

    @Expose
    @SerializedName("third_username")
    private String third_username;

    /**
     * Returns a new instance with the same three values, so a caller can keep its own object apart
     * from the original. The fields are Strings, which cannot change, so copying the references is
     * enough.
     */
    public ThirdBean copy() {
        ThirdBean copy = new ThirdBean();
        copy.third_id = third_id;
        copy.third_type = third_type;
        copy.third_username = third_username;
        return copy;
    }

    public String getThird_id() {
        return third_id;
    }

    public String getThird_type() {
        return third_type;
    }

    public String getThird_username() {
        return third_username;
    }

    @Override
    public String toString() {
        return "ThirdBean{" + "third_id='" + third_id + '\'' + ", third_type='" + third_type + '\''
                + ", third_username='" + third_username + '\'' + '}';
    }
}
