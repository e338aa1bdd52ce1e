/*
 * Premium store screen: it binds a status label and a buy button, fills them from the premium flag
 * that KodeUserManager.isPremium reports, and starts billing. Purchasing itself, and when
 * onPremiumStateChanged and onPurchaseFailed run, belong to the InAppBillingActivity superclass.
 */
package com.mg.kode.kodebrowser.ui.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.utils.UIUtils;

/**
 * The premium store: shows whether the user is premium and offers the subscription.
 */
public class StoreActivity extends InAppBillingActivity {

    private TextView statusLabel;
    private View buyButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusLabel = findViewById(R.id.tv_store_status);
        buyButton = findViewById(R.id.tv_get_premium);
        buyButton.setOnClickListener(v -> purchasePremium());
        // Runs after both views are found, since it writes to them, and before initBilling, so the
        // screen shows the stored state before billing is set up.
        onPremiumStateChanged();
        initBilling();
    }

    @Override
    protected void onPremiumStateChanged() {
        boolean premium = KodeUserManager.isPremium(this);
        statusLabel.setText(premium ? R.string.store_premium_active : R.string.store_premium_offer);
        buyButton.setVisibility(premium ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPurchaseFailed(int responseCode) {
        UIUtils.showShortToast(this, getString(R.string.store_purchase_failed));
    }
}
