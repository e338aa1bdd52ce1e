/*
 * Main browser screen: it hosts a TabsFragment and, during creation, sets up crash reporting,
 * analytics and ad SDKs according to the stored data-collection preference. onCreate locks
 * portrait orientation, injects dependencies, clears cookies when they are not allowed, starts the
 * SDKs, attaches the presenter, adds the fragment and may show a launch interstitial. Injection
 * must come before any injected field is read. Back presses, VPN changes and media-dialog state
 * are passed on to the TabsFragment. When the app returns to the foreground, an interstitial may
 * be shown once the configured grace period has passed.
 */
package com.mg.kode.kodebrowser.ui.home;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.interstitialads.InterstitialAdHolder;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.ui.home.browser.dialogs.MediaActionsDialog;
import com.mg.kode.kodebrowser.ui.home.tabs.TabsFragment;
import com.mg.kode.kodebrowser.ui.launch.RateUsActivity;
import com.mg.kode.kodebrowser.ui.migration.MigrationActivity;
import com.mg.kode.kodebrowser.utils.CookieUtils;
import com.mg.kode.kodebrowser.utils.ShowInterstitialUtil;
import com.lanmelix.Metro;

import io.fabric.sdk.android.Fabric;

import javax.inject.Inject;

import timber.log.Timber;

public class HomeActivity extends MigrationActivity implements HomeContract.View, MediaActionsDialog.OnScreenCallback {

    private static final String EXTRA_FIRST_LAUNCH_FLAG = "EXTRA_FIRST_LAUNCH_FLAG";

    @Inject
    HomePresenter presenter;
    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    KodeInterstitialAdHolder interstitialAdHolder;

    @Inject
    PreferenceManager preferenceManager;

    private TabsFragment mTabsFragment;

    public static Intent getIntent(Context context) {
        return getIntent(context, false);
    }

    public static Intent getIntent(Context context, boolean isFirstLaunch) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (isFirstLaunch) {
            // The flag is stored as the int 1; onCreate treats a missing extra, read as 0, as not
            // a first launch.
            intent.putExtra(EXTRA_FIRST_LAUNCH_FLAG, 1);
        }
        return intent;
    }

    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = getIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP closes activities above an existing HomeActivity in its task, and
        // FLAG_UPDATE_CURRENT with request code 0 reuses a single PendingIntent and updates its
        // extras.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = super.getIntent();
        boolean isFirstLaunch = intent.getIntExtra(EXTRA_FIRST_LAUNCH_FLAG, 0) == 1;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must precede the next line, which is the first read of an injected field.
        getActivityComponent().inject(this);

        if (!preferenceManager.isCookiesAllowed()) {
            CookieUtils.clearCookies(this);
        }

        initFabric();
        initGoogleAnalytics();
        initMetro();

        presenter.onAttach(this);

        initializeFragments();

        // Decides on the launch interstitial from the remote launch option and the first-launch
        // flag, with the passcode argument fixed to false here.
        if (ShowInterstitialUtil.shouldShowLaunchInterstitialOnCreate(RemoteConfigManager.getInstance().getLaunchInterstitialOption(),
                isFirstLaunch, false)) {
            interstitialAdHolder.setLastShown(-1);
            interstitialAdHolder.show(InterstitialAdHolder.InterstitialPlace.LAUNCH);
        }

        // Pass the user's data collection consent to AppLovin
        final boolean isDataCollectionAllowed = ((KodeApplication) getApplication()).getApplicationComponent()
                .getApplicationPreferences().getBoolean(getString(R.string.preference_key_allow_data_collection), false);

        // Consent is recorded before initializeSdk runs below; a missing preference counts as no
        // consent.
        AppLovinPrivacySettings.setHasUserConsent(isDataCollectionAllowed, this);

        // Initialize AppLovin SDK
        AppLovinSdk.initializeSdk(this);
    }

    @Override
    public void onAppForeground(long foregroundTime) {
        super.onAppForeground( foregroundTime);
        long gracePeriodInSeconds = RemoteConfigManager.getInstance().getOnForegroundInterstitialGracePeriodInSeconds();

        // An interstitial is shown only if the remote foreground option is on, foregroundTime is
        // outside the remote grace period, and the shared decision helper agrees, given whether a
        // passcode is set.
        if (RemoteConfigManager.getInstance().getForegroundInterstitialOption() &&
                !ShowInterstitialUtil.isInGracePeriod(foregroundTime, gracePeriodInSeconds)) {
            boolean passcodeEnabled = ((KodeApplication) getApplicationContext()).getApplicationComponent().getAppLock().isPasscodeSet();
            boolean shouldShow = ShowInterstitialUtil.shouldShowLaunchInterstitialOnCreate(RemoteConfigManager.getInstance().getForegroundInterstitialOption(), false, passcodeEnabled);
            if (shouldShow) {
                interstitialAdHolder.setLastShown(-1);
                interstitialAdHolder.show(InterstitialAdHolder.InterstitialPlace.LAUNCH);
            }
        }
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();
    }

    @Override
    public void setMediaDialogOnScreen(boolean isOnScreen) {
        // If the fragment or its current browser fragment is null, the call is dropped.
        if(mTabsFragment != null && mTabsFragment.getCurrentBrowserFragment() != null)
            mTabsFragment.getCurrentBrowserFragment().setMediaDialogOnScreen(isOnScreen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void launchRateUsScreen() {
        startActivity(new Intent(this, RateUsActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public void onErrorInView(Throwable throwable) {
        Timber.e(throwable);
    }

    @Override
    public void onVpnConnectivityChanged(boolean isConnected) {
        super.onVpnConnectivityChanged(isConnected);
        // mTabsFragment is assigned in onCreate; a call before that would throw
        // NullPointerException.
        mTabsFragment.onVpnConnectivityChanged(isConnected);
    }

    private void initializeFragments() {
        // Runs on every onCreate, including recreation, so a new TabsFragment replaces whatever
        // occupies container_root.
        mTabsFragment = TabsFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_root, mTabsFragment)
                .commit();
    }

    private void initFabric() {
        // Crashlytics is started at most once per process and only with data-collection consent;
        // the preference defaults to false.
        if (!Fabric.isInitialized()) {
            boolean dataCollection = sharedPreferences.getBoolean(getString(R.string.preference_key_allow_data_collection), false);
            if (dataCollection) {
                Fabric.with(this, new Crashlytics());
            }
        }
    }

    private void initGoogleAnalytics() {
        // Google Analytics Set Opt Out
        GoogleAnalytics mGoogleAnalytics = ((KodeApplication) getApplication()).getGoogleAnalytics();
        boolean dataCollection = sharedPreferences.getBoolean(getString(R.string.preference_key_allow_data_collection), false);
        // The opt-out is applied only while Google Analytics is not yet initialized, whereas
        // Firebase collection is set on every call.
        if (!mGoogleAnalytics.isInitialized()) {
            mGoogleAnalytics.setAppOptOut(!dataCollection);
        }
        ((KodeApplication) getApplication()).getFirebaseAnalytics().setAnalyticsCollectionEnabled(dataCollection);
    }

    private void initMetro() {
        boolean dataCollection = sharedPreferences.getBoolean(getString(R.string.preference_key_allow_data_collection), false);
        // Metro is started only with consent and when it is not already running; nothing here
        // stops it.
        if (dataCollection && !Metro.isRunning(this)) {
            Metro.start(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called: back either sends the whole task to the background,
        // when TabsFragment returns true, or does nothing.
        boolean hasOpenedChildFragments = mTabsFragment.onBackPressed();
        if (hasOpenedChildFragments) {
            moveTaskToBack(true);
        }
    }
}
