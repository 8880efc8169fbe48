/*
 * Holds an order id with its list of LogDataBean entries, each describing one log record tied to
 * that order, mapped from JSON by Gson.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoogleConfirmOrderBean {

    /**
     * Each element is a LogDataBean with a name, an is_log flag and a nested LogValueBean; the
     * list is null when absent.
     */
    @Expose
    @SerializedName("log_data")
    private List<LogDataBean> log_data;

    @Expose
    @SerializedName("order_id")
    private String order_id;

    public List<LogDataBean> getLog_data() {
        return log_data;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setLog_data(List<LogDataBean> log_data) {
        this.log_data = log_data;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    @Override
    public String toString() {
        return "GoogleConfirmOrderBean{" + "order_id='" + order_id + '\'' + ", log_data=" + log_data + '}';
    }

}
