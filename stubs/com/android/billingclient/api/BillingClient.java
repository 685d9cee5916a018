// Stand-in for the Play Billing client: there is no store here. Every answer is posted to the main
// looper; the store is unpaid unless a test calls setTestPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    private static Purchase testPurchase;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;

    /**
     * The context is ignored, and build succeeds even with no listener set, where the library's
     * builder throws.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    /** For tests only: the store holds a purchase of sku (null clears it). */
    public static void setTestPurchase(String sku) {
        testPurchase = sku == null ? null : newPurchase(sku);
    }

    private static Purchase newPurchase(String sku) {
        return new Purchase(sku, UUID.randomUUID().toString(), System.currentTimeMillis());
    }

    /**
     * Always reports OK and never disconnects; the library binds to the Play Store service, which
     * can fail.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            // the stand-in store has one price for every subscription
            details.add(new SkuDetails(sku, "$4.99", "USD"));
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.skuDetails == null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.DEVELOPER_ERROR, null));
            return BillingResponse.DEVELOPER_ERROR;
        }
        // No purchase screen opens: without a test purchase, the flow ends as if the user
        // cancelled.
        if (testPurchase == null) {
            mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        } else {
            List<Purchase> bought = Collections.singletonList(newPurchase(params.skuDetails.getSku()));
            mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, bought));
        }
        return BillingResponse.OK;
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<Purchase> history = testPurchase == null
                ? Collections.<Purchase>emptyList() : Collections.singletonList(testPurchase);
        mainHandler.post(() -> historyListener.onPurchaseHistoryResponse(BillingResponse.OK, history));
    }
}
