/*
 * Wraps one MRAID HTML creative as a banner and reports its lifecycle to a
 * BannerMediationListener. The constructor rejects empty HTML. loadAd builds an MRAIDView that
 * sends its view and native-feature events back to this object. mraidViewLoaded puts the view into
 * the container and reports the load, and later registerImpression and browser clicks report show
 * and click URLs from the parsed callbacks. Once invalidateAd, interruptLoadAd or
 * onActivityDestroyed has run, the isDestroyed flag makes loading, the view callbacks, impressions
 * and clicks do nothing.
 */
package com.belbelix.sdk.banner.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mraid.MRAIDNativeFeatureListener;
import com.belbelix.sdk.mraid.MRAIDView;
import com.belbelix.sdk.mraid.MRAIDViewListener;
import com.belbelix.sdk.network.parsers.Callbacks;

/**
 * Belbelix banner mediation adapter
 */
public class BelbelixBannerAdapter implements BannerMediationAdapter, MRAIDNativeFeatureListener, MRAIDViewListener {

    @NonNull
    private final Callbacks callbacks;
    @NonNull
    private final Activity activity;
    @NonNull
    private final ViewGroup viewGroup;
    @NonNull
    private final String html;
    @NonNull
    private final BannerMediationListener mediationListener;
    @Nullable
    @VisibleForTesting
    MRAIDView mraidView;

    /**
     * Set only by invalidateAd and never cleared, so after teardown this adapter cannot load
     * again.
     */
    private boolean isDestroyed;
    /**
     * Stops a second click report when the creative opens the browser more than once.
     */
    private boolean clicked;

    public BelbelixBannerAdapter(@NonNull final Activity activity,
                                  @NonNull final ViewGroup viewGroup,
                                  @Nullable final String html,
                                  @NonNull final Callbacks callbacks,
                                  @NonNull final BannerMediationListener mediationListener) throws InvalidConfigurationException {
        this.activity = activity;
        this.viewGroup = viewGroup;

        // A null or empty creative fails here with InvalidConfigurationException, so no adapter
        // object is returned to the caller.
        if (TextUtils.isEmpty(html)) {
            throw new InvalidConfigurationException("MRAID controller received illegal one or more parameters");
        }

        this.html = html;
        this.callbacks = callbacks;
        this.mediationListener = mediationListener;
    }

    @Override
    public void interruptLoadAd() {
        // After teardown an interrupt reports nothing, so at most one failure comes from this
        // path.
        if (isDestroyed) {
            return;
        }

        // Teardown comes before the failure report, so any late event from the destroyed view
        // meets the isDestroyed guard.
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        isDestroyed = true;

        if (mraidView != null) {
            mraidView.destroy();
            // Clearing the field makes pause, resume and impression calls skip the destroyed view.
            mraidView = null;
        }
    }

    @UiThread
    @Override
    public void loadAd() {
        if (isDestroyed) {
            return;
        }

        // This adapter is passed as both MRAID listeners, so load, close, unload and
        // native-feature events from the creative arrive in the methods below.
        mraidView = new MRAIDView(activity,
                html,
                this,
                this,
                false);
        mediationListener.onStartLoad();
    }

    @Override
    public void mraidViewClose(MRAIDView mraidView) {
        if (isDestroyed) {
            return;
        }

        mediationListener.onBannerClose();
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView) {
    }

    @Override
    public void mraidViewLoaded(MRAIDView mraidView) {
        if (isDestroyed) {
            return;
        }

        // Ignores load events from any view that is no longer the current one, such as a view
        // dropped by invalidateAd.
        if (mraidView != this.mraidView || mraidView == null) {
            return;
        }

        // Whatever the container held before is removed, so it shows only this banner.
        viewGroup.removeAllViews();
        viewGroup.addView(this.mraidView);

        mediationListener.onBannerLoaded();
    }

    @Override
    public void mraidViewUnload(MRAIDView mraidView) {
        if (isDestroyed) {
            return;
        }

        // An unload from the creative is reported to mediation as a load failure with ERROR
        // status.
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        // Pause and resume skip the isDestroyed check, but after teardown mraidView is null, so
        // nothing is forwarded.
        if (mraidView != null) {
            mraidView.onPause();
        }
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        if (mraidView != null) {
            mraidView.onResume();
        }
    }

    @UiThread
    @Override
    public void registerImpression() {
        if (isDestroyed) {
            return;
        }

        // An impression needs a view created by loadAd and reports the impression URLs taken from
        // the parsed callbacks.
        if (mraidView != null) {
            mediationListener.onBannerShow(callbacks.impressionUrls);
        }
    }

    /**
     * Phone, calendar, video, SMS and picture requests from the creative have empty bodies here
     * and are ignored.
     */
    @Override
    public void mraidNativeFeatureCallTel(String s) {

    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String s) {
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String clickUrl) {
        if (isDestroyed) {
            return;
        }

        try {
            // Hands the click URL to any installed app that handles ACTION_VIEW for that URI.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the URI, the call returns here and the click is not counted.
            return;
        }

        // The browser opens on every call that an installed app can handle, but the click is
        // reported to the listener once per adapter.
        if (!clicked) {
            clicked = true;
            mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        }
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String s) {
    }

    @Override
    public void mraidNativeFeatureSendSms(String s) {
    }

    @Override
    public void mraidNativeFeatureStorePicture(String s) {
    }
}
