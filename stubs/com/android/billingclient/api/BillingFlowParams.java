package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing Library's purchase request (see BillingClient); the stand-in's
 * purchase flow never completes, so the request keeps nothing.
 */
public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
