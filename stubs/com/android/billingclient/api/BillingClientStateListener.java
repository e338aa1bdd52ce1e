package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's connection listener (see BillingClient).
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    /**
     * This stub never calls it.
     */
    void onBillingServiceDisconnected();
}
