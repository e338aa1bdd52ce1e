/*
 * Loads one interstitial through InterstitialAdPool and shows it on request. A load needs two
 * things: init() sets a pending flag, and onActivityResumed records the current activity. Both
 * call load(), so for a non-premium user the load starts on whichever of the two comes second.
 * show() checks premium status, readiness and the grace period since lastShown. onAdClosed then
 * reloads the same ad.
 */
package com.mg.kode.kodebrowser.interstitialads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.interstitial.InterstitialAdPool;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.utils.ShowInterstitialUtil;

import java.lang.ref.WeakReference;

/**
 * The app's interstitial, loaded through the ad SDK from the ad unit
 * R.string.ad_unit_interstitial once the launch has the remote config (init), and shown at launch
 * and when the app comes back to the foreground, at most once in the foreground grace period
 * unless setLastShown(-1) clears it. Premium users get none. The SDK loads with an activity: the
 * one the app resumed last.
 */
public class KodeInterstitialAdHolder extends InterstitialAdHolder implements InterstitialAdCallback,
        Application.ActivityLifecycleCallbacks {

    private final Context context;
    /**
     * Weak, so this holder, which outlives activities, does not keep a finished one reachable. It
     * starts empty, so load() waits for the first resume.
     */
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    /**
     * Stays true until a load actually starts. With no activity yet, or a premium user, the
     * request stays pending and each later resume retries it.
     */
    private boolean loadRequested;
    private InterstitialAd interstitialAd;
    /**
     * Milliseconds from System.currentTimeMillis at the last show; 0 until the first one.
     */
    private long lastShown;

    /**
     * Registers for activity lifecycle callbacks so that resumes feed load(). The application
     * context must be an Application, or the cast throws ClassCastException.
     */
    public KodeInterstitialAdHolder(Context context, PreferenceManager preferenceManager) {
        this.context = context;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public void init() {
        loadRequested = true;
        load();
    }

    private void load() {
        Activity activity = resumedActivity.get();
        if (loadRequested && activity != null && !KodeUserManager.isPremium(context)) {
            loadRequested = false;
            interstitialAd = InterstitialAdPool.load(activity, context.getString(R.string.ad_unit_interstitial), this);
        }
    }

    public void setLastShown(long lastShown) {
        this.lastShown = lastShown;
    }

    @Override
    public void show(InterstitialPlace place) {
        if (KodeUserManager.isPremium(context) || interstitialAd == null || !interstitialAd.isReady()
                || ShowInterstitialUtil.isInGracePeriod(lastShown,
                RemoteConfigManager.getInstance().getOnForegroundInterstitialGracePeriodInSeconds())) {
            return;
        }
        // Recorded before showing, so the next show() measures its grace period from this moment.
        lastShown = System.currentTimeMillis();
        interstitialAd.showAd();
    }

    @Override
    public void onAdClosed(InterstitialAd ad) {
        // Reloads the same object that interstitialAd still points at, so a later show() can use
        // it once it is ready.
        ad.reloadAd();
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
    }

    @Override
    public void onAdFailed(InterstitialAd ad, ResponseStatus status) {
    }

    @Override
    public void onAdOpened(InterstitialAd ad) {
    }

    @Override
    public void onAdClicked(InterstitialAd ad) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
        load();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
