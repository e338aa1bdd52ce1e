/*
 * Presents an HTML creative as an interstitial ad. The constructor rejects empty HTML and creates
 * an MRAIDBroadcastReceiver with this object as its Listener; the mraidInterstitial* callbacks on
 * that Listener turn MRAID show, click, hide and error events into mediation listener calls.
 * loadAd reports success at once because the HTML is already held, and showAd launches
 * MraidActivity with it. The isDestroyed flag, set by invalidateAd, makes later load and MRAID
 * callbacks return early, and invalidateAd also unregisters the receiver.
 */
package com.belbelix.sdk.interstitial.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mraid.MRAIDBroadcastReceiver;
import com.belbelix.sdk.mraid.MraidActivity;
import com.belbelix.sdk.network.parsers.Callbacks;

public class BelbelixInterstitialAdapter implements InterstitialMediationAdapter,
        MRAIDBroadcastReceiver.Listener {

    @NonNull
    private final Activity activity;
    @NonNull
    private final String html;
    @NonNull
    private final InterstitialMediationListener mediationListener;
    @Nullable
    private MRAIDBroadcastReceiver broadcastReceiver;
    @NonNull
    private final Callbacks callbacks;
    private boolean isDestroyed;
    /**
     * Lets mraidInterstitialClick report onBannerClicked at most once per adapter; it is never
     * reset.
     */
    private boolean clickedRecorded;

    public BelbelixInterstitialAdapter(@NonNull Activity activity,
                                        @Nullable String html,
                                        @NonNull Callbacks callbacks,
                                        @NonNull InterstitialMediationListener
                                                mediationListener) throws InvalidConfigurationException {
        this.activity = activity;

        // Null or empty HTML fails construction before any receiver exists, so a rejected adapter
        // has nothing to unregister.
        if (TextUtils.isEmpty(html)) {
            throw new InvalidConfigurationException("MRAID controller received illegal one or more parameters");
        }

        this.html = html;
        this.callbacks = callbacks;
        this.mediationListener = mediationListener;
        // Created only after validation passes. invalidateAd unregisters it and clears the
        // reference, so a second invalidation skips the unregister step.
        this.broadcastReceiver = new MRAIDBroadcastReceiver(activity, this);
    }

    @Override
    public void interruptLoadAd() {
        if (this.isDestroyed) {
            return;
        }

        // Invalidating before reporting means the failure goes out once; any later MRAID callback
        // sees isDestroyed and returns.
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        this.isDestroyed = true;
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
            broadcastReceiver = null;
        }
    }

    @UiThread
    @Override
    public void loadAd() {
        if (this.isDestroyed) {
            return;
        }

        // No fetching happens here: start and loaded are reported back-to-back because the
        // constructor already received the creative HTML.
        mediationListener.onStartLoad();
        mediationListener.onBannerLoaded();
    }

    @Override
    public void mraidInterstitialClick() {
        if (this.isDestroyed) {
            return;
        }

        if (!clickedRecorded) {
            mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
            clickedRecorded = true;
        }
    }

    @Override
    public void mraidInterstitialError() {
        if (this.isDestroyed) {
            return;
        }

        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void mraidInterstitialHide() {
        if (this.isDestroyed) {
            return;
        }

        // Hide ends the adapter's life: the receiver is unregistered before onBannerClose, and any
        // later callback returns early.
        invalidateAd();
        mediationListener.onBannerClose();
    }

    @Override
    public void mraidInterstitialShow() {
        if (this.isDestroyed) {
            return;
        }

        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        // Unlike the other entry points, this does not check isDestroyed; invalidateAd can run
        // again without effect because of its null check on the receiver.
        invalidateAd();
    }

    @UiThread
    @Override
    public void onActivityPaused() {}

    @UiThread
    @Override
    public void onActivityResumed() {}

    @UiThread
    @Override
    public void showAd() {
        // showAd ignores isDestroyed. If MraidActivity is not declared, the error is only logged
        // and the listener is not told.
        try {
            activity.startActivity(MraidActivity.buildIntent(activity, this.html));
        } catch (ActivityNotFoundException e) {
            Logger.warn("MraidActivity not found. Did you declare MraidActivity in your manifest?");
        }
    }

}
