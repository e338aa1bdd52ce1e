/*
 * Fits the HTML interstitial into the shared server-ad flow. initBelbelixAdapter, a base-class
 * hook overridden here, turns a ShowAdCommand into a BelbelixInterstitialAdapter. showAd later
 * reads the inherited adapter field and hands the call to that instance.
 */
package com.belbelix.sdk.interstitial.adapters;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.network.GetAdLoadable;

/**
 * Interstitial variant of the server-ad adapter. It builds an BelbelixInterstitialAdapter from
 * the server response and forwards showAd to it.
 */
public class ServerAdInterstitialMediationAdapter extends ServerAdMediationAdapter
        implements InterstitialMediationAdapter {

    /**
     * Kept alongside the copy passed to super because the inner adapter needs it to launch
     * MraidActivity.
     */
    @NonNull
    private final Activity activity;

    public ServerAdInterstitialMediationAdapter(@NonNull Activity activity,
                                                @NonNull GetServerAdCommand getServerAdCommand,
                                                @NonNull GetAdLoadable getAdLoadable,
                                                @NonNull InterstitialMediationListener mediationListener) {
        super(activity, getServerAdCommand, getAdLoadable, mediationListener);
        this.activity = activity;
    }

    /**
     * Throws InvalidConfigurationException when the command's HTML is null or empty, because the
     * inner constructor checks it. The cast assumes the inherited mediationListener is the
     * InterstitialMediationListener given to this constructor.
     */
    protected BelbelixInterstitialAdapter createBelbelixAdapter(
            @NonNull ShowAdCommand dataObjectBelbelix) throws InvalidConfigurationException {
        return new BelbelixInterstitialAdapter(activity,
                dataObjectBelbelix.getHtml(),
                dataObjectBelbelix.getCallbacks(),
                (InterstitialMediationListener) mediationListener);
    }

    /**
     * Subclasses may override the protected createBelbelixAdapter to change the inner adapter, but
     * showAd's cast requires the result to still be a BelbelixInterstitialAdapter.
     */
    @Override
    protected MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand data) throws InvalidConfigurationException {
        return createBelbelixAdapter(data);
    }

    @CallSuper
    @UiThread
    @Override
    public void showAd() {
        // Does nothing until an ad has been created. The cast relies on the adapter having come
        // from initBelbelixAdapter.
        if (adapter != null) {
            ((BelbelixInterstitialAdapter) adapter).showAd();
        }
    }
}
