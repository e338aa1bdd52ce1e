/*
 * Checks that premium follows the purchases billing reports as owned. A purchase that doesn't
 * complete leaves the user free. An owned premium subscription grants premium whenever the store
 * is opened, and an empty list takes it away again.
 */
package com.mg.kode.kodebrowser.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.managers.KodeUserManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Premium comes only through billing, whose stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * The owned purchases are set through a static call, so they are reset after each test to keep
     * one test's purchase out of the next.
     */
    @After
    public void tearDown() {
        BillingClient.setOwnedPurchasesForTest(Collections.emptyList());
    }

    @Test
    public void unpaidTheStoreOffersPremiumAndOnlyAnOwnedPurchaseGivesIt() {
        Context app = RuntimeEnvironment.getApplication();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        assertEquals(app.getString(R.string.store_premium_offer), ((TextView) store.findViewById(R.id.tv_store_status)).getText().toString());
        store.findViewById(R.id.tv_get_premium).performClick();
        // Pressing buy with nothing owned ends in the purchase-failed toast.
        assertEquals(app.getString(R.string.store_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(KodeUserManager.isPremium(app));

        // Supplies one owned subscription with the premium SKU before the next store is built.
        BillingClient.setOwnedPurchasesForTest(Collections.singletonList(
                new Purchase(KodeUserManager.SKU_PREMIUM, BillingClient.SkuType.SUBS)));
        StoreActivity paid = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Building the store alone, with no click, is enough to grant premium from the owned
        // purchase.
        assertTrue(KodeUserManager.isPremium(app));
        // A paid user isn't offered the buy button.
        assertEquals(View.GONE, paid.findViewById(R.id.tv_get_premium).getVisibility());

        // With the purchase gone, opening the store once more must take premium away.
        BillingClient.setOwnedPurchasesForTest(Collections.emptyList());
        Robolectric.buildActivity(StoreActivity.class).setup();
        assertFalse(KodeUserManager.isPremium(app));
    }
}
