/*
 * Builds and drives an interstitial ad on top of a shared ad base class. The constructor gives the
 * base the interstitial type and size, the registry's list of available adapters and the storage
 * kept for this unit ID and type. When the base needs an adapter for a mediation command, it calls
 * buildMediationAdapter. That call wraps the command in a listener, and the command then picks one
 * of the inner factory's three build overloads. The overridden notify hooks pass events to the
 * optional user callback, and showAd acts only when the base reports the ad ready and an adapter
 * exists.
 */
package com.belbelix.sdk.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.interstitial.adapters.BelbelixInterstitialAdapter;
import com.belbelix.sdk.interstitial.adapters.ServerAdInterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapterRegistry;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.user.UserDataStorage;

/**
 * Implementation of {@link InterstitialAd}.
 */
class InterstitialAdImpl extends BaseAd
        implements InterstitialAd {

    /**
     * Optional user callback, replaceable at any time through setCallback; every notify method
     * checks it for null before use.
     */
    @Nullable
    private InterstitialAdCallback callback;

    InterstitialAdImpl(@NonNull Activity activity,
                       @NonNull String adUnitId) {
        // Storage is looked up by both the unit ID and the interstitial type, and the same
        // instance is later handed to server-side ad calls.
        super(activity,
                adUnitId,
                AdType.INTERSTITIAL,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                InterstitialMediationAdapterRegistry.getAvailableAdapters(),
                AdUnitStorage.getInstance(adUnitId, AdType.INTERSTITIAL));
    }

    @NonNull
    @UiThread
    protected InterstitialMediationAdapter createMediationAdapter(@NonNull MediationCommand command)
            throws InvalidConfigurationException {

        // A new listener is made for each command, bound to that command and to this ad, so each
        // adapter built reports through its own listener.
        InterstitialMediationAdapterListener listener = new InterstitialMediationAdapterListener(command);

        // The command chooses which build overload runs (client, server or show command), and any
        // InvalidConfigurationException from it propagates to the caller.
        return command.buildMediationAdapter(new InterstitialMediationAdapterFactory(listener));
    }

    @NonNull
    @UiThread
    @Override
    protected MediationAdapter buildMediationAdapter(@NonNull MediationCommand command)
            throws InvalidConfigurationException {
        // Lets the base class request an adapter while the interstitial-typed version stays
        // available to this class.
        return createMediationAdapter(command);
    }

    @Nullable
    @Override
    public InterstitialAdCallback getCallback() {
        return callback;
    }

    @Override
    protected void notifyOnAdClicked() {
        // Reading the field into a local once means a setCallback(null) between the check and the
        // call cannot cause a NullPointerException; the same pattern repeats in each notify
        // method.
        final InterstitialAdCallback callback = this.callback;
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    protected void notifyOnAdClosed() {
        final InterstitialAdCallback callback = this.callback;
        if (callback != null) {
            callback.onAdClosed(this);
        }
    }

    @Override
    protected void notifyOnAdFailed(@NonNull ResponseStatus responseStatus) {
        final InterstitialAdCallback callback = this.callback;
        if (callback != null) {
            callback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    protected void notifyOnAdLoaded() {
        final InterstitialAdCallback callback = this.callback;
        if (callback != null) {
            callback.onAdLoaded(this);
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        final InterstitialAdCallback callback = this.callback;
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    @RequiresPermission("android.permission.INTERNET")
    @UiThread
    public void reloadAd() {
        // A reload is simply a fresh load, with whatever handling the base load gives an existing
        // adapter.
        loadAd();
    }

    @Override
    public void setCallback(@Nullable InterstitialAdCallback callback) {
        this.callback = callback;
    }

    @UiThread
    @Override
    public void showAd() {
        // When not ready, the call is only logged with the current state; no failure callback
        // fires.
        if (!isReady()) {
            Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
            return;
        }

        // The cast holds because every adapter this class builds comes from the factory below,
        // which returns only InterstitialMediationAdapter.
        if (adapter != null) {
            ((InterstitialMediationAdapter) adapter).showAd();
        }
    }

    @VisibleForTesting
    class InterstitialMediationAdapterFactory extends MediationAdapterFactory<InterstitialMediationAdapter> {

        @NonNull
        private final InterstitialMediationListener listener;
        @NonNull
        private final Activity activity;

        private InterstitialMediationAdapterFactory(@NonNull InterstitialMediationListener listener) {
            this.listener = listener;
            // The outer context is cast to Activity; this succeeds when it is the Activity passed
            // to the constructor, and throws ClassCastException otherwise.
            this.activity = (Activity) context;
        }

        @NonNull
        @Override
        public InterstitialMediationAdapter build(@NonNull GetClientAdCommand clientAdCommand)
                throws InvalidConfigurationException {

            // The request joins the stored user profile, the fixed interstitial size, the device
            // location read through the application context, and the network settings carried by
            // the command.
            AdRequestData requestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(BannerSize.BANNER_SIZE_INTERSTITIAL)
                    .setLocation(DeviceUtils.getLocation(activity.getApplicationContext()))
                    .setServerParameters(clientAdCommand.getAdNetworkSettings())
                    .build();

            // The registry chooses the concrete adapter by the command's ad network ID, and every
            // adapter gets the same listener and logger.
            return InterstitialMediationAdapterRegistry.build(clientAdCommand.getAdNetworkId(),
                                                              activity,
                                                              requestData,
                                                              listener,
                                                              MediationLogger.LOGGER);
        }

        @NonNull
        @Override
        public InterstitialMediationAdapter build(@NonNull GetServerAdCommand serverAdCommand)
                throws InvalidConfigurationException {
            final String requestData = serverAdCommand.getRequestData();
            final String encryptedMediationToken = serverAdCommand.getMediationToken();

            // Both values must be non-empty, so a null or "" request or token fails here before
            // any network objects are created.
            if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(encryptedMediationToken)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }

            // Builds a nested ad call for the same unit, adapter list and storage, passing the
            // token and request data as received and using a new HttpClient each time.
            final GetAdCall call = new GetAdCall(adUnitId,
                                                 InterstitialMediationAdapterRegistry.getAvailableAdapters(),
                                                 AdType.INTERSTITIAL,
                                                 BannerSize.BANNER_SIZE_INTERSTITIAL,
                                                 encryptedMediationToken,
                                                 requestData,
                                                 adUnitStorage,
                                                 new HttpClient());

            // The call is wrapped in a loadable, and the server adapter runs that loadable when it
            // loads.
            return new ServerAdInterstitialMediationAdapter(activity,
                                                            serverAdCommand,
                                                            new GetAdLoadable(activity, call),
                                                            listener);
        }

        @NonNull
        @Override
        public InterstitialMediationAdapter build(@NonNull ShowAdCommand showAdCommand)
                throws InvalidConfigurationException {
            // The direct adapter renders the command's HTML and reports through the supplied
            // callbacks and listener.
            return new BelbelixInterstitialAdapter(activity,
                                                    showAdCommand.getHtml(),
                                                    showAdCommand.getCallbacks(),
                                                    listener);
        }
    }

    private class InterstitialMediationAdapterListener
            extends BaseMediationAdapterListener<InterstitialMediationAdapter, InterstitialAdImpl>
            implements InterstitialMediationListener {

        /**
         * Binds the listener to this outer ad instance and to the command that produced the
         * adapter.
         */
        private InterstitialMediationAdapterListener(@NonNull MediationCommand command) {
            super(InterstitialAdImpl.this, command);
        }

    }

}
