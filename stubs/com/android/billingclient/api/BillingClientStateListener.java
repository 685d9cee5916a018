// Stand-in for the Play Billing connection listener (no store here).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
