// Stand-in for the Play Billing product query (no store here).
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {

    List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            // Every product in this stand-in is a subscription.
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
