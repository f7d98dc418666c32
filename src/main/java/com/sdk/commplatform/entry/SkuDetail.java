package com.sdk.commplatform.entry;

/**
 * One product as the SDK lists it.
 */
public class SkuDetail {
    public String productId;
    public String price;
    public double price_amount;
    public String price_currency_code;
    public String title;
    public String description;
}
