package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of the avatar upload: the address of the stored picture, which becomes the account's
 * avatar.
 */
public class UpLoadAvatarBean {

    @Expose
    @SerializedName("imgId")
    private String imgId;

    public String getImgId() {
        return imgId;
    }

    @Override
    public String toString() {
        return "UpLoadAvatarBean{" + "imgId='" + imgId + '\'' + '}';
    }
}
