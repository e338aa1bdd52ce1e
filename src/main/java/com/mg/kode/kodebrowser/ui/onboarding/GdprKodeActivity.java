/*
 * Lets the user turn data collection on or off and then continue to onboarding. The switch shows
 * the stored preference and writes every change straight back to it. Save and Continue reads that
 * preference again; only when collection is allowed does it start Firebase analytics, Crashlytics
 * through Fabric and Metro, and apply the limited-data setting. It then marks the consent screen
 * as shown and opens onboarding.
 */
package com.mg.kode.kodebrowser.ui.onboarding;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.utils.GDPRUtils;
import com.lanmelix.Metro;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class GdprKodeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.sc_allow_data_collection)
    SwitchCompat allowDataCollection;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_on_boarding_kode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before the toolbar and switch fields are used below, since it is what
        // assigns them.
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.back);

        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences applicationPreferences = ((KodeApplication) getApplication()).getApplicationComponent().getApplicationPreferences();

        allowDataCollection.setChecked(applicationPreferences.getBoolean(getString(R.string.preference_key_allow_data_collection), false));

        // The listener is attached after setChecked, so restoring the stored value does not write
        // it back or send an analytics event.
        allowDataCollection.setOnCheckedChangeListener(( (b, isChecked) -> {
            applicationPreferences.edit().putBoolean(getString(R.string.preference_key_allow_data_collection), isChecked).apply();

            ((KodeApplication) this.getApplicationContext())
                    .getAnalyticsTracker()
                    .send(
                            new HitBuilders.EventBuilder()
                                    .setCategory("GDPR")
                                    .setAction(
                                            "on/off")
                                    .setLabel(null)
                                    .build()
                    );
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initFabric() {
        Timber.d("--------- FABRIC INIT 5");
        Fabric.with(this, new Crashlytics());
    }

    private void initFirebase() {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);

        fa.setAnalyticsCollectionEnabled(true);
    }

    private void initMetro() {
        // Unlike GdprActivity.initMetro, this method does not check the preference itself; its
        // only caller has already done so.
        if (!Metro.isRunning(GdprKodeActivity.this)) {
            Metro.start(GdprKodeActivity.this);
        }
    }

    @OnClick(R.id.tv_save_and_continue)
    void onSaveAndContinueClick() {
        SharedPreferences applicationPreferences = ((KodeApplication) getApplication()).getApplicationComponent().getApplicationPreferences();

        // When collection is off, none of the libraries are started and setLimitedDataUsages is
        // not called.
        if (applicationPreferences.getBoolean(getString(R.string.preference_key_allow_data_collection), false)) {
            initFirebase();
            initFabric();
            initMetro();

            GDPRUtils.setLimitedDataUsages(this, applicationPreferences.getBoolean(getString(R.string.preference_key_allow_data_collection), false));
        }

        startActivity(OnboardingActivity.getIntent(this));

        // The shown flag is written whichever way the switch was left, so the consent screen is
        // marked done in both cases.
        applicationPreferences.edit().putBoolean(getString(R.string.preference_key_is_gdpr_shown), true).apply();

        finish();


    }

}
