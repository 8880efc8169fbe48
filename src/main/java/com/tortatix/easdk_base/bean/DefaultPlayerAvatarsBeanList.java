/*
 * Wraps the list of default avatar strings found under the JSON key defaultPlayerAvatars.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefaultPlayerAvatarsBeanList {
    @Expose
    @SerializedName("defaultPlayerAvatars")
    private List<String> defaultPlayerAvatars;

    /**
     * Returns null when no list was set, so callers must check before iterating.
     */
    public List<String> getDefaultPlayerAvatars() {
        return defaultPlayerAvatars;
    }

    public void setDefaultPlayerAvatars(List<String> defaultPlayerAvatars) {
        this.defaultPlayerAvatars = defaultPlayerAvatars;
    }

    @Override
    public String toString() {
        return "DefaultPlayerAvatarsBeanList{" + "defaultPlayerAvatars=" + defaultPlayerAvatars + '}';
    }
}
