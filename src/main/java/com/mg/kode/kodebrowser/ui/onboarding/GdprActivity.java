/*
 * Shows the data-consent screen and handles its three links. Accepting stores that the screen was
 * shown and that data collection is allowed, starts the analytics and crash-reporting libraries,
 * applies the limited-data setting, logs the choice, and moves on to onboarding. Managing settings
 * opens GdprKodeActivity on top of this screen, and the privacy link opens a web page.
 */
package com.mg.kode.kodebrowser.ui.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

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

public class GdprActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_on_boarding_gdpr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding attaches the click handlers declared with OnClick.
        ButterKnife.bind(this);
    }

    private void initFirebase() {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(this);

        fa.setAnalyticsCollectionEnabled(true);

        Timber.d("--------- FABRIC INIT 6");
        // Fabric is started here without a check, whereas initFabric checks isInitialized first.
        Fabric.with(this, new Crashlytics());
    }

    private void initFabric() {
        if (!Fabric.isInitialized()) {
            Timber.d("--------- FABRIC INIT 6");
            Fabric.with(getApplicationContext(), new Crashlytics());
        }
    }

    private void initMetro() {
        SharedPreferences applicationPreferences = ((KodeApplication) GdprActivity.this.getApplication()).getApplicationComponent().getApplicationPreferences();

        // Metro starts only when it is not already running and the stored preference allows data
        // collection; on the accept path, that preference has just been set to true.
        if (!Metro.isRunning(getApplicationContext()) && applicationPreferences.getBoolean(getString(R.string.preference_key_allow_data_collection), false)) {
            Metro.start(getApplicationContext());
        }
    }

    private void initVariousSdk(){
        // Called only from onAcceptAndContinueClick, after the preferences are written, so
        // initMetro sees collection as allowed.
        initFirebase();
        initFabric();
        initMetro();
    }

    @OnClick(R.id.tv_manage_data_settings)
    void onManageDataSettingsClick() {
        // This screen is not finished here, so leaving the settings screen lands back on it.
        startActivity(new Intent(this, GdprKodeActivity.class));

        ((KodeApplication) getApplicationContext())
                .getAnalyticsTracker()
                .send(
                        new HitBuilders.EventBuilder()
                                .setCategory("GDPR")
                                .setAction(
                                        "MANAGE DATA SETTINGS"
                                )
                                .setLabel(null)
                                .build()
                );
    }

    @OnClick(R.id.tv_accept_and_continue)
    void onAcceptAndContinueClick() {
        SharedPreferences applicationPreferences = ((KodeApplication) getApplication()).getApplicationComponent().getApplicationPreferences();
        // Each apply updates the in-memory preferences at once, so the reads below see true even
        // before the write reaches disk.
        applicationPreferences.edit().putBoolean(getString(R.string.preference_key_is_gdpr_shown), true).apply();
        applicationPreferences.edit().putBoolean(getString(R.string.preference_key_allow_data_collection), true).apply();

        initVariousSdk();

        // The value is read back after the write, so it is true on this path and the Firebase
        // event below is logged.
        boolean dataCollectionEnabled = applicationPreferences.getBoolean(getString(R.string.preference_key_allow_data_collection), false);

        GDPRUtils.setLimitedDataUsages(this, dataCollectionEnabled);

        if(dataCollectionEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("selected", "true");
            ((KodeApplication)getApplication()).getFirebaseAnalytics().logEvent("kode_screen_GDPR", bundle);
        }

        ((KodeApplication) getApplicationContext())
                .getAnalyticsTracker()
                .send(
                        new HitBuilders.EventBuilder()
                                .setCategory("GDPR")
                                .setAction(
                                        "ACCEPT AND CONTINUE")
                                .setLabel(null)
                                .build()
                );
        startActivity(OnboardingActivity.getIntent(this));
        // Finishing keeps the consent screen out of the back stack once onboarding has started.
        finish();
    }

    @OnClick(R.id.tv_privacy_policy)
    void onPrivacyClicked() {
        String url = "http://www.browser-site.example/privacy.html";

        // openUrl is inherited from BaseActivity.
        openUrl(url);
    }
}
