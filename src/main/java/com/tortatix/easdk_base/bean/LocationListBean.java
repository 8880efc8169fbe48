/*
 * Wraps the list of LocationBean entries found under the JSON key location_list.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationListBean {
    @Expose
    @SerializedName("location_list")
    private List<LocationBean> location_list;

    /**
     * Returns null when no list was set.
     */
    public List<LocationBean> getLocation_list() {
        return location_list;
    }

    public void setLocation_list(List<LocationBean> location_list) {
        this.location_list = location_list;
    }

    @Override
    public String toString() {
        return "LocationListBean{" + "location_list=" + location_list + '}';
    }
}
