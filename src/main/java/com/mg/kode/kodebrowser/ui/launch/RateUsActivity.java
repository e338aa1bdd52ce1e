/*
 * Wires the two buttons of the rate-us layout to preference writes and closes the screen after
 * either one.
 */
package com.mg.kode.kodebrowser.ui.launch;

import android.os.Bundle;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.utils.Constants;

import javax.inject.Inject;

/**
 * Asks the user to rate the app in the store. Rating is remembered; "not now" remembers when it
 * was said.
 */
public class RateUsActivity extends BaseActivity {

    @Inject
    PreferenceManager preferenceManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rate_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the clicks below, which read preferenceManager.
        getActivityComponent().inject(this);
        findViewById(R.id.tv_rate_now).setOnClickListener(v -> {
            // Marks the app as rated before leaving for the store page.
            preferenceManager.setIsRate(true);
            openUrl(Constants.URL_KODE);
            finish();
        });
        findViewById(R.id.tv_rate_not_now).setOnClickListener(v -> {
            // Stores the moment of refusal in epoch milliseconds; the screen then closes without
            // opening anything.
            preferenceManager.setLastAppearedRateUsTimestamp(System.currentTimeMillis());
            finish();
        });
    }
}
