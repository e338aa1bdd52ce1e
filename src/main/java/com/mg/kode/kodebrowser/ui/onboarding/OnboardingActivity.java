/*
 * Runs the first-run flow. On creation it records in the application preferences that onboarding
 * has been shown, and the next button hides the intro layout and puts
 * KodePremiumOnboardingFragment into the container. That fragment calls back into one of the two
 * finish methods, and both start HomeActivity flagged as the first launch and then close this
 * screen.
 */
package com.mg.kode.kodebrowser.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.ui.home.HomeActivity;
import com.mg.kode.kodebrowser.ui.store.StoreActivity;

/**
 * The first run's pages: the introduction, then the premium offer. Either way it ends in the
 * browser, opened as the first launch.
 */
public class OnboardingActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, OnboardingActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_onboarding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((KodeApplication) getApplication()).getApplicationComponent().getApplicationPreferences().edit()
                .putBoolean(getString(R.string.preference_key_is_onboarding_shown), true).apply();
        findViewById(R.id.tv_onboarding_next).setOnClickListener(v -> showPremiumPage());
    }

    private void showPremiumPage() {
        findViewById(R.id.ll_onboarding_intro).setVisibility(View.GONE);
        // The fragment transaction is not added to the back stack, so Back from the premium page
        // does not bring the intro back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.onboarding_container, new KodePremiumOnboardingFragment())
                .commit();
    }

    void finishOnboarding() {
        startActivity(HomeActivity.getIntent(this, true));
        finish();
    }

    /**
     * The browser, with the store on top of it.
     */
    void finishOnboardingInStore() {
        // startActivities stacks the two screens, so the store shows first and Back from it
        // reveals the browser.
        startActivities(new Intent[]{HomeActivity.getIntent(this, true), new Intent(this, StoreActivity.class)});
        finish();
    }
}
