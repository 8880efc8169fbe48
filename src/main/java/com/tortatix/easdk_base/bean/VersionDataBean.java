package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "version_data" of the config: where the newest APK is, the lowest version code still
 * allowed to play and the text of the update prompt.
 */
public class VersionDataBean {

    @Expose
    @SerializedName("update_url")
    private String update_url;

    @Expose
    @SerializedName("lowest_version_code")
    private int lowest_version_code;

    @Expose
    @SerializedName("message")
    private String message;

    public String getUpdate_url() {
        return update_url;
    }

    public int getLowest_version_code() {
        return lowest_version_code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "VersionDataBean{" + "update_url='" + update_url + '\'' + ", lowest_version_code=" + lowest_version_code
                + ", message='" + message + '\'' + '}';
    }
}
