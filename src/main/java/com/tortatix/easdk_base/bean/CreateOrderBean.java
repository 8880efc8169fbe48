/*
 * Holds the order id and result string returned when an order is created, mapped from JSON by Gson
 * annotations.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderBean {

    @Expose
    @SerializedName("order_id")
    private String order_id;

    @Expose
    @SerializedName("result")
    private String result;

    public String getOrder_id() {
        return order_id;
    }

    /**
     * The getter is named getResultStr while the setter is setResult; Gson reads the field
     * directly, so the differing names do not affect parsing.
     */
    public String getResultStr() {
        return result;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "CreateOrderBean{" + "order_id='" + order_id + '\'' + ", result='" + result + '\'' + '}';
    }

}
