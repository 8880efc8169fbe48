/*
 * Stand-in for the billing gateway's product (com.wpsdk.gateway, the game maker's own pay SDK, not
 * served by any registry). Holds one store product of the stand-in's catalogue.
 */
package com.wpsdk.gateway.core.bean;

public class Product {
    private final String productId;
    private final String title;
    private final String desc;
    private final String price;
    private final String symbolPrice;
    private final String currency;

    /**
     * price is the amount in micros as text (e.g. "30000000" for 30.00), symbolPrice the text a
     * store shows (e.g. "NT$30.00").
     */
    public Product(String productId, String title, String desc, String price, String symbolPrice, String currency) {
        this.productId = productId;
        this.title = title;
        this.desc = desc;
        this.price = price;
        this.symbolPrice = symbolPrice;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getSymbolPrice() {
        return symbolPrice;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return "Product{" + productId + ", " + symbolPrice + " " + currency + "}";
    }
}
