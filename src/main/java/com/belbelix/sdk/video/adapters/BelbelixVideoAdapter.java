/*
 * Adapts a VAST ad to the mediation listener. The constructor rejects an empty url and prepares a
 * loader and loadable; loadAd fetches the VAST model, and onLoadCompleted stores it and reports it
 * loaded or failed. showAd then launches VastActivity with this adapter as its callback, and
 * playback events are forwarded to the listener with the server click and impression URLs attached
 * where it takes them. Once invalidateAd sets isDestroyed, every loader and activity callback
 * returns early.
 */
package com.belbelix.sdk.video.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.parsers.Callbacks;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.video.mediation.VideoMediationAdapter;
import com.belbelix.sdk.video.mediation.VideoMediationListener;
import com.belbelix.sdk.video.vast.VastActivity;
import com.belbelix.sdk.video.vast.VastLoadable;

import java.io.IOException;

/**
 * This is the mediation adapter responsible for displaying video ads.
 */
public class BelbelixVideoAdapter implements VideoMediationAdapter, Loader.Callback, VastActivity.Callback {

    @NonNull
    private final Loader vastLoader;
    @NonNull
    private final Loader.Loadable vastLoadable;
    @NonNull
    private final Context context;
    private final boolean closableAd;
    @NonNull
    private final VideoMediationListener mediationListener;
    @NonNull
    private final Callbacks callbacks;

    /**
     * Null until a load completes with a result; while null, showAd only logs an error.
     */
    @Nullable
    private VastModel vastModel;
    /**
     * Set by invalidateAd and never cleared, so an invalidated adapter stays silent for all later
     * loads and shows.
     */
    private boolean isDestroyed;

    /**
     * Creates a BelbelixVideoAdapter object.
     *
     * @param context           a {@link Context} instance.
     * @param url               the xml payload that contains vast data.
     * @param closableAd        true if the ad is closable.
     * @param mediationListener a {@link VideoMediationListener} object to get notified of ad events.
     * @param callbacks         the server callbacks.
     * @throws InvalidConfigurationException in case of invalid configuration (eg: empty url).
     */
    public BelbelixVideoAdapter(@NonNull final Context context,
                                 @Nullable final String url,
                                 final boolean closableAd,
                                 @NonNull final VideoMediationListener mediationListener,
                                 @NonNull final Callbacks callbacks)
            throws InvalidConfigurationException {

        if (TextUtils.isEmpty(url)) {
            throw new InvalidConfigurationException("Received wrong video url or html for server video controller");
        }

        this.context = context;
        this.vastLoader = new Loader("Belbelix_BelbelixVideoAdapter_Loader");
        this.vastLoadable = new VastLoadable(context, url);
        this.closableAd = closableAd;
        this.mediationListener = mediationListener;
        this.callbacks = callbacks;
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }
        // Invalidating first sets isDestroyed, so any loader callback arriving after the interrupt
        // is ignored and this is the only failure reported; a second interrupt returns at the
        // check above.
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        isDestroyed = true;
        vastLoader.release();
    }

    @UiThread
    @Override
    public void loadAd() {
        // Results come back through this adapter's Loader.Callback methods: onLoadCompleted,
        // onLoadCanceled or onLoadError.
        vastLoader.startLoading(vastLoadable, this);
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        // not used
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        // not used
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        // Destruction of the host activity is treated as invalidation, so later loader or playback
        // callbacks are dropped.
        invalidateAd();
    }

    @UiThread
    @Override
    public void showAd() {
        if (isDestroyed) {
            return;
        }

        if (vastModel == null) {
            Logger.error("[Belbelix] vastModel is not available");
            return;
        }
        // The adapter passes itself as the callback, so the activity's onStarted, onClick,
        // onCompleted, onClosed and onError land in the methods below.
        VastActivity.start(context, vastModel, closableAd, this);
    }

    @Override
    public void onCompleted() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onVideoComplete();
    }

    @Override
    public void onClick() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
    }

    @Override
    public void onError() {
        if (isDestroyed) {
            return;
        }
        // A playback error is reported through onFailedToLoad with the same ERROR status as a load
        // failure.
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onClosed() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerClose();
    }

    @Override
    public void onStarted() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    @Override
    public void onLoadCompleted(@NonNull final Loader.Loadable loadable) {
        if (isDestroyed) {
            return;
        }

        final VastLoadable vastLoadable = (VastLoadable) loadable;

        // Rebuilds the loaded model through its builder with the media cache status set to
        // STREAMING. A null result leaves vastModel null and takes the failure branch below.
        vastModel = vastLoadable.getResult() == null
                ? null
                : vastLoadable.getResult()
                .newBuilder()
                .setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                    @Override
                    public VastMediaModel.Builder set(@NonNull final VastMediaModel.Builder builder) {
                        return builder.setCacheStatus(new CacheStatus(CacheStatus.Status.STREAMING));
                    }
                })
                .build();

        if (vastModel == null) {
            Logger.error("[Belbelix] failed to prepare vast model");
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        } else {
            mediationListener.onBannerLoaded();
        }
    }

    @Override
    public void onLoadCanceled(@NonNull final Loader.Loadable loadable) {
        // A cancel is turned into a load error with a synthetic IOException, so the listener sees
        // the same ERROR failure for both.
        onLoadError(loadable, new IOException("Load canceled"));
    }

    @Override
    public void onLoadError(@NonNull final Loader.Loadable loadable, @NonNull final IOException e) {
        if (isDestroyed) {
            return;
        }
        Logger.error("[Belbelix] failed to prepare vast model", e);
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }
}
