/*
 * Maps one log record from JSON: a name, an integer is_log flag and a nested LogValueBean holding
 * the record's values. Instances arrive as elements of GoogleConfirmOrderBean's log_data list.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 订单回执日志详细信息
 */
public class LogDataBean {

    @Expose
    @SerializedName("log_name")
    private String log_name;

    /**
     * Stored as an int, so it reads 0 when no value is set.
     */
    @Expose
    @SerializedName("is_log")
    private int is_log;

    /**
     * Nested object parsed from the log_value key; null when absent.
     */
    @Expose
    @SerializedName("log_value")
    private LogValueBean log_value;

    public int getIs_log() {
        return is_log;
    }

    public String getLog_name() {
        return log_name;
    }

    public LogValueBean getLog_value() {
        return log_value;
    }

    public void setIs_log(int is_log) {
        this.is_log = is_log;
    }

    public void setLog_name(String log_name) {
        this.log_name = log_name;
    }

    public void setLog_value(LogValueBean log_value) {
        this.log_value = log_value;
    }

    @Override
    public String toString() {
        // Prints the nested value through LogValueBean's own toString.
        return "LogDataBean{" + "log_name='" + log_name + '\'' + ", is_log=" + is_log + ", log_value=" + log_value + '}';
    }

}
