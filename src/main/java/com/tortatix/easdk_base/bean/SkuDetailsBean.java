/*
 * A mutable product holder filled through its setters and read by the game through the getters;
 * its fields carry no JSON annotations. The price is kept two ways: as the display string, and as
 * priceAmountMicros with priceCurrencyCode for arithmetic.
 */
package com.tortatix.easdk_base.bean;

/**
 * A store product as handed to the game by getPurchaseProducts.
 */
public class SkuDetailsBean {

    private String sku;
    private String type;
    private String title;
    /**
     * The price as shown, with its currency symbol.
     */
    private String price;
    private String description;
    /**
     * Price in micro-units, millionths of the currency unit: 4.99 is stored as 4990000, so divide
     * by 1,000,000 to get the amount.
     */
    private long priceAmountMicros;
    /**
     * Currency code that goes with priceAmountMicros. The display price only shows a symbol, so
     * compare currencies in code with this field.
     */
    private String priceCurrencyCode;

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetailsBean{" + "sku='" + sku + '\'' + ", type='" + type + '\'' + ", title='" + title + '\''
                + ", price='" + price + '\'' + ", description='" + description + '\'' + ", priceAmountMicros="
                + priceAmountMicros + ", priceCurrencyCode='" + priceCurrencyCode + '\'' + '}';
    }
}
