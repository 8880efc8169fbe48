/*
 * Carries the product id, amount, currency, payment type and country for confirming an order,
 * mapped to JSON keys of the same names through Gson annotations.
 */
package com.tortatix.easdk_base.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmOrderBean {
    /**
     * Every field starts as "", so a fresh instance never returns null from its getters unless a
     * setter is given null.
     */
    @Expose
    @SerializedName("product_id")
    private String product_id = "";
    @Expose
    @SerializedName("product_money")
    private String product_money = "";
    /**
     * The amount and its currency are kept as separate strings; no numeric parsing or currency
     * check happens here.
     */
    @Expose
    @SerializedName("product_money_currency")
    private String product_money_currency = "";
    @Expose
    @SerializedName("pay_type")
    private String pay_type = "";
    @Expose
    @SerializedName("country")
    private String country = "";

    public String getCountry() {
        return country;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_money() {
        return product_money;
    }

    public String getProduct_money_currency() {
        return product_money_currency;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_money(String product_money) {
        this.product_money = product_money;
    }

    public void setProduct_money_currency(String product_money_currency) {
        this.product_money_currency = product_money_currency;
    }

    @Override
    public String toString() {
        // Prints all five fields in declaration order, each quoted.
        return "ConfirmOrderBean{" + "product_id='" + product_id + '\'' + ", product_money='" + product_money + '\''
                + ", product_money_currency='" + product_money_currency + '\'' + ", pay_type='" + pay_type + '\''
                + ", country='" + country + '\'' + '}';
    }
}
