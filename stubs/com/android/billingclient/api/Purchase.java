// Stand-in for a Play Billing purchase (no store here).
package com.android.billingclient.api;

public final class Purchase {

    private final String sku;
    private final String purchaseToken;
    private final long purchaseTime;

    /**
     * Unlike here, the library builds a Purchase from JSON and a signature.
     */
    Purchase(String sku, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
