package com.mg.kode.kodebrowser.managers;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Whether the user is premium, which turns the ads off. Only billing decides it: the purchases the
 * store reports, handed on by InAppBillingActivity.
 */
public class KodeUserManager {

    public static final String SKU_PREMIUM = "kode_premium";

    private static boolean premium;

    public static boolean isPremium(Context context) {
        return premium;
    }

    /**
     * The purchases the store reports as owned.
     */
    public static void onPurchasesQueried(List<Purchase> purchases) {
        boolean owned = false;
        for (Purchase purchase : purchases) {
            owned |= SKU_PREMIUM.equals(purchase.getSku());
        }
        premium = owned;
    }
}
