package com.mg.kode.kodebrowser.managers;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;

import java.util.List;

/**
 * Whether the user is premium, which turns the ads off. Only billing decides it: the purchases the
 * store reports, handed on by InAppBillingActivity and kept in the app's preferences.
 */
public class KodeUserManager {

    public static final String SKU_PREMIUM = "kode_premium";

    private static PreferenceManager getPreferenceManager(Context context) {
        KodeApplication application = (KodeApplication) context.getApplicationContext();
        // Builds a new PreferenceManager on every call, so nothing is cached here. The application
        // context must be a KodeApplication or the cast fails.
        return new PreferenceManager(application, application.getApplicationComponent().getApplicationPreferences());
    }

    public static boolean isPremium(Context context) {
        return getPreferenceManager(context).isUserPremium();
    }

    /**
     * The purchases the store reports as owned.
     */
    public static void onPurchasesQueried(Context context, List<Purchase> purchases) {
        boolean owned = false;
        for (Purchase purchase : purchases) {
            // Premium if any purchase has the premium SKU. An empty list turns premium off.
            owned |= SKU_PREMIUM.equals(purchase.getSku());
        }
        getPreferenceManager(context).setPremiumUser(owned);
    }
}
