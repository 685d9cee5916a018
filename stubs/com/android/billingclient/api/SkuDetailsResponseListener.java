// Stand-in for the Play Billing product query listener (no store here).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
