package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing Library's Purchase (see BillingClient): a product the user owns.
 */
public class Purchase {

    private final String sku;
    private final String type;

    /**
     * Unlike the library, which parses purchase JSON and a signature, this takes SKU and type.
     */
    public Purchase(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    String getType() {
        return type;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
