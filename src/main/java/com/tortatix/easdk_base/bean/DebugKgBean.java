package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /debug/kg: the debug switch of this device, "1" when on.
 */
public class DebugKgBean {

    @Expose
    @SerializedName("kg")
    private String kg;

    public String getKg() {
        return kg;
    }

    @Override
    public String toString() {
        return "DebugKgBean{" + "kg='" + kg + '\'' + '}';
    }
}
