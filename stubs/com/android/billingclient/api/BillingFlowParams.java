// Stand-in for the Play Billing purchase request (no store here).
package com.android.billingclient.api;

public final class BillingFlowParams {

    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            // Replacing a subscription needs no bookkeeping in this stand-in.
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
