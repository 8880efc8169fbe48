/*
 * Wraps the single string parsed from the reply's recover_code key; the getter returns null when
 * that key is absent.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of /updateRecoverCode: the player's new recovery code.
 */
public class ResetRecoverBean {

    @Expose
    @SerializedName("recover_code")
    private String recover_code;

    public String getRecover_code() {
        return recover_code;
    }

    @Override
    public String toString() {
        return "ResetRecoverBean{" + "recover_code='" + recover_code + '\'' + '}';
    }
}
