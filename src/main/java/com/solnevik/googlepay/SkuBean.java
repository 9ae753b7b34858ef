/*
 * Plain holder for one product's price, currency, id, type, token, title and description, with one
 * getter and setter per field and no validation.
 */
package com.solnevik.googlepay;

public class SkuBean {

    /**
     * Under Gson's default naming each field binds to the JSON key spelled exactly like it, so the
     * snake_case names only match keys with that same spelling.
     */
    private String skuDetailsToken;
    /**
     * Stored as an int, so it is limited to 2147483647; a value such as 2500000000 does not fit,
     * whereas PayUtil passes priceAmountMicro as a long.
     */
    private int price_amount_micros;
    private String price_currency_code;
    private String productId;
    private String type;
    private String price;
    private String title;

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public int getPrice_amount_micros() {
        return price_amount_micros;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public String getProductId() {
        return productId;
    }

    public String getSkuDetailsToken() {
        return skuDetailsToken;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amount_micros(int price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSkuDetailsToken(String skuDetailsToken) {
        this.skuDetailsToken = skuDetailsToken;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Declared after the accessors; field order does not affect the getter and setter above.
     */
    private String description;




}
