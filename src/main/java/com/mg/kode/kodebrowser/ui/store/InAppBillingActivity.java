/*
 * Gives subclasses a billing connection. initBilling builds the client with this activity as both
 * the purchase listener and the connection listener, then connects. A successful setup queries
 * subscription purchases, passes them to KodeUserManager and calls the onPremiumStateChanged hook.
 * A successful purchase reruns that query, a failed one goes to onPurchaseFailed, and the
 * connection ends on destroy. purchasePremium needs initBilling to have run first.
 */
package com.mg.kode.kodebrowser.ui.store;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;

import java.util.List;

/**
 * A screen that talks to billing: initBilling connects and hands the purchases the user owns to
 * KodeUserManager; purchasePremium starts the premium subscription's purchase.
 */
public abstract class InAppBillingActivity extends BaseActivity implements PurchasesUpdatedListener, BillingClientStateListener {

    private BillingClient billingClient;

    protected void initBilling() {
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        // A failed setup or a failed query leaves the premium state as it was and skips the hook.
        if (responseCode == BillingClient.BillingResponse.OK) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
                KodeUserManager.onPurchasesQueried(this, result.getPurchasesList());
                onPremiumStateChanged();
            }
        }
    }

    /**
     * A dropped connection is ignored; nothing in this class reconnects.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }

    protected void purchasePremium() {
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                .setSku(KodeUserManager.SKU_PREMIUM)
                .setType(BillingClient.SkuType.SUBS)
                .build());
    }

    /**
     * A finished purchase; the store is asked again for everything the user owns.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            // The purchases list passed in goes unused; the setup handler is reused with the OK
            // code so that it runs the query.
            onBillingSetupFinished(responseCode);
        } else {
            onPurchaseFailed(responseCode);
        }
    }

    protected void onPremiumStateChanged() {
    }

    protected void onPurchaseFailed(int responseCode) {
    }

    @Override
    protected void onDestroy() {
        // The client is null when initBilling was never called.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
