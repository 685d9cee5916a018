// Stand-in for Play Billing product details (no store here).
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    /**
     * The library builds it from the store's JSON instead.
     */
    SkuDetails(String sku, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
