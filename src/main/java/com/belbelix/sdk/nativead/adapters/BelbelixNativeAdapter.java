/*
 * Runs a server-provided native ad through phased loading, rendering, click and impression
 * reporting, and optional VAST video. loadAd fetches image resources with NativeAdResourceLoader.
 * onAllResourceLoaded wraps them in AdData and hands the adapter to the phased listener, which by
 * default is the adapter itself. onResourcesLoaded then either reports the banner loaded or checks
 * the VAST tag, and onVideoChecked ends loading. setVideoAvailable can start caching the video
 * file, and the cache result comes back through VastMediaLoadingListener and replaces adData.
 * invalidateAd sets isDestroyed, after which the reporting callbacks that check it return without
 * notifying the mediation listener.
 */
package com.belbelix.sdk.nativead.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Printer;
import android.view.View;

import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.R;
import com.belbelix.sdk.nativead.internal.listeners.CacheListener;
import com.belbelix.sdk.nativead.internal.listeners.MediaListener;
import com.belbelix.sdk.nativead.mediation.NativeAdVastCacheLoader;
import com.belbelix.sdk.nativead.mediation.NativeAdVastLoader;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.PhasedLoadable;
import com.belbelix.sdk.nativead.model.AdData;
import com.belbelix.sdk.nativead.vast.NativeVastPlayerView;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoader;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.parsers.Callbacks;
import com.belbelix.sdk.vast.EventManager;
import com.belbelix.sdk.vast.EventSubscriber;
import com.belbelix.sdk.vast.VastMediaLoadingEventSubscriber;
import com.belbelix.sdk.vast.domain.CacheStatus;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements every listener it hands out, so the resource loader, VAST loader, cache listener,
 * media layouts, impression tracker and clickable views all call back into this one instance.
 */
public class BelbelixNativeAdapter implements
        Dumpable,
        Latent,
        ViewImpressionTracker.Listener,
        CacheListener,
        MediaListener,
        NativeAdVastLoader.Listener,
        NativeMediationAdapter,
        PhasedLoadable,
        PhasedLoadable.Listener,
        NativeAdResourceLoader.Listener,
        View.OnClickListener {

    /**
     * Remembers each MediaLayout created by renderAdView so clear can reset them; keys are the
     * layouts, so adding the same layout twice keeps one entry.
     */
    private static class MediaLayoutListenerManager {

        @NonNull
        @VisibleForTesting
        final Map<MediaLayout, MediaListener> listeners = new HashMap<>();

        public void add(@NonNull MediaLayout mediaLayout, @NonNull MediaListener mediaListener) {
            listeners.put(mediaLayout, mediaListener);
        }

        /**
         * Resets each layout before emptying the map, so its player stops reporting to this
         * adapter once the adapter is cleared or invalidated.
         */
        public void clear() {
            for (MediaLayout mediaLayout : listeners.keySet()) {
                mediaLayout.reset();
            }
            listeners.clear();
        }
    }

    /**
     * Turns the cache subscriber's callbacks into AdData updates for the adapter; it holds the
     * AdData as it was when caching started.
     */
    private static class VastMediaLoadingListener implements VastMediaLoadingEventSubscriber.Listener {

        @NonNull
        private final AdData adData;

        @NonNull
        private final CacheListener cacheListener;

        VastMediaLoadingListener(@NonNull AdData adData, @NonNull CacheListener cacheListener) {
            this.adData = adData;
            this.cacheListener = cacheListener;
        }

        /**
         * Rebuilds the captured AdData through nested builders (vast tag, then VAST model, then
         * media model), setting the media model's cache status to the given value, and returns the
         * newly built AdData.
         */
        @NonNull
        private AdData updateCacheStatus(@NonNull final CacheStatus cacheStatus) {
            return adData.newBuilder().setVastTag(new NativeAdData.Setter<AdData.VastTag.Builder>() {
                @NonNull
                @Override
                public AdData.VastTag.Builder set(@NonNull AdData.VastTag.Builder builder) {
                    return builder.setVast(new VastModel.Setter<VastModel.Builder>() {
                        @NonNull
                        @Override
                        public VastModel.Builder set(@NonNull VastModel.Builder builder) {
                            return builder.setVastMediaModel(new VastModel.Setter<VastMediaModel.Builder>() {
                                @NonNull
                                @Override
                                public VastMediaModel.Builder set(@NonNull VastMediaModel.Builder builder) {
                                    return builder.setCacheStatus(cacheStatus);
                                }
                            });
                        }
                    });
                }
            }).build();
        }

        /**
         * A successful cache records LOADED with the local file path; the media URL argument is
         * not used.
         */
        @Override
        public void onLoaded(@NonNull String mediaUrl, @NonNull String filePath) {
            cacheListener.onCacheLoaded(updateCacheStatus(new CacheStatus(CacheStatus.Status.LOADED, filePath)));
        }

        @Override
        public void onError(@NonNull String mediaUrl, @Nullable String error) {
            cacheListener.onCacheFailed(updateCacheStatus(new CacheStatus(CacheStatus.Status.ERROR)));
        }
    }

    /**
     * Removes a MediaLayout left in a recycled view by an earlier render, found by the id the
     * MediaLayout builder assigns; reset detaches its listener and player before the views are
     * dropped. A view without one is left unchanged.
     */
    private static void clearFromMediaView(@NonNull NativeAdView nativeAdView) {
        MediaLayout mediaLayout = nativeAdView.findViewById(R.id.avo_nativead_media_view);
        if (mediaLayout != null) {
            mediaLayout.reset();
            mediaLayout.removeAllViews();
            nativeAdView.removeView(mediaLayout);
        }
    }

    /**
     * Returns null when the model says no subscriber is needed, and setVideoAvailable then neither
     * starts caching nor subscribes.
     */
    @Nullable
    private static EventSubscriber buildVastMediaLoadingEventSubscriber(@NonNull VastMediaModel model,
                                                                        @NonNull VastMediaLoadingListener vastMediaLoadingListener) {

        if (!model.isVastEventSubscriberRequired()) {
            return null;
        }
        VastMediaLoadingEventSubscriber vastMediaLoadingEventSubscriber =
                new VastMediaLoadingEventSubscriber(model.mediaUrl);
        vastMediaLoadingEventSubscriber.setListener(vastMediaLoadingListener);
        return vastMediaLoadingEventSubscriber;
    }

    @NonNull
    private final Context context;

    @NonNull
    private final MediationLogger mediationLogger;

    @NonNull
    private final NativeMediationListener mediationListener;

    @NonNull
    private final Callbacks callbacks;

    @NonNull
    private final NativeAdData nativeAdData;

    @NonNull
    private final NativeAdResourceLoader resourceLoader;

    @NonNull
    private final Latency.Builder latency;

    @NonNull
    private final NativeAdVastCacheLoader vastCacheLoader;

    @NonNull
    private final PhasedLoadable.Listener phasedListener;

    @NonNull
    private final NativeAdVastLoader vastLoader;

    @NonNull
    private final ViewImpressionTrackerManager impressionTrackerManager;

    @NonNull
    private final MediaLayoutListenerManager mediaLayoutListenerManager;

    /**
     * Fixed at construction; when false the VAST check is skipped, setVideoAvailable never marks
     * video available and renderAdView builds no media layout.
     */
    private final boolean videoAllowed;

    /**
     * Set by setVideoAvailable and unsubscribed in invalidateAd; stays null when no caching was
     * started.
     */
    @Nullable
    private EventSubscriber mediaLoadingEventSubscriber;

    /**
     * True once setVideoAvailable found a media model; a cache failure resets it to false.
     */
    private boolean videoAvailable;

    /**
     * Set only by invalidateAd and never cleared, so loadAdResources refuses to run again on an
     * invalidated adapter.
     */
    private boolean isDestroyed;

    /**
     * Null until resources load, then replaced by the VAST loader and cache callbacks, each
     * carrying the latest state of the ad.
     */
    @Nullable
    private AdData adData;

    /**
     * Creates its own resource loader, video cache loader and latency builder; the other
     * constructor accepts them so tests can inject them.
     */
    public BelbelixNativeAdapter(@NonNull Context context,
                                  @Nullable NativeAdData nativeAdData,
                                  @NonNull Callbacks callbacks,
                                  boolean videoAllowed,
                                  @Nullable PhasedLoadable.Listener phasedListener,
                                  @NonNull NativeMediationListener mediationListener,
                                  @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {

        this(context,
                nativeAdData,
                callbacks,
                videoAllowed,
                new NativeAdResourceLoader(context),
                new NativeAdVastCacheLoader(context),
                new Latency.Builder(),
                phasedListener,
                mediationListener,
                mediationLogger);
    }

    @VisibleForTesting
    BelbelixNativeAdapter(@NonNull Context context,
                           @Nullable NativeAdData nativeAdData,
                           @NonNull Callbacks callbacks,
                           boolean videoAllowed,
                           @NonNull NativeAdResourceLoader resourceLoader,
                           @NonNull NativeAdVastCacheLoader vastCacheLoader,
                           @NonNull Latency.Builder latencyBuilder,
                           @Nullable PhasedLoadable.Listener phasedListener,
                           @NonNull NativeMediationListener mediationListener,
                           @NonNull MediationLogger mediationLogger) throws InvalidConfigurationException {

        // Checked before any field is set, so a missing payload fails construction instead of
        // failing later in loadAdResources.
        if (nativeAdData == null) {
            throw new InvalidConfigurationException("Received wrong data for server native controller");
        }

        this.videoAllowed = videoAllowed;
        this.context = context;
        this.mediationListener = mediationListener;
        this.mediationLogger = mediationLogger;
        // Without an outside phased listener the adapter drives its own phases through
        // onResourcesLoaded and onVideoChecked.
        this.phasedListener = (phasedListener != null) ? phasedListener : this;
        this.nativeAdData = nativeAdData;
        this.callbacks = callbacks;
        this.resourceLoader = resourceLoader;
        this.latency = latencyBuilder;
        this.vastCacheLoader = vastCacheLoader;
        this.vastLoader = new NativeAdVastLoader(context);
        this.impressionTrackerManager = new ViewImpressionTrackerManager();
        this.mediaLayoutListenerManager = new MediaLayoutListenerManager();
    }

    @Override
    public void checkVideoAvailable(@NonNull PhasedLoadable.Listener phasedLoadableListener) {
        // With no AdData, no VAST tag or an empty tag XML the answer is false right away;
        // otherwise the VAST loader replies through onVastLoaded or onVastFailedToLoad.
        if (adData == null || adData.vastTag == null || TextUtils.isEmpty(adData.vastTag.xml)) {
            phasedLoadableListener.onVideoChecked(false, BelbelixNativeAdapter.this);
        } else {
            vastLoader.load(adData, BelbelixNativeAdapter.this);
        }
    }

    @Override
    public void clear() {
        impressionTrackerManager.clear();
        mediaLayoutListenerManager.clear();
    }

    @Override
    public void completeLoading() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerLoaded();
    }

    @Override
    public void dump(@NonNull Printer out, @NonNull String prefix) {
        out.println(new StringBuilder()
                .append(prefix).append("BelbelixNativeAdapter")
                .append(" (").append(this.toString()).append(")")
                .append(" {").append(Integer.toHexString(System.identityHashCode(this))).append("}").toString());

        impressionTrackerManager.dump(out, prefix);
    }

    @Nullable
    @Override
    public Latency getLatency() {
        return latency.build();
    }

    @Override
    public int getUniqueId() {
        return 3;
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }

        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        isDestroyed = true;
        resourceLoader.release();
        EventManager.getInstance().unsubscribe(mediaLoadingEventSubscriber);
        clear();
    }

    @Override
    public boolean isVideoAllowed() {
        return videoAllowed;
    }

    @Override
    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    @UiThread
    @Override
    public void loadAd() {
        loadAdResources(phasedListener);
    }

    @UiThread
    @Override
    public void loadAdResources(@NonNull PhasedLoadable.Listener listener) {
        if (isDestroyed) {
            return;
        }
        mediationListener.onStartLoad();
        latency.startCdnMeasure();

        resourceLoader.load(nativeAdData.adData, this);
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @UiThread
    @Override
    public void onActivityPaused() {
    }

    @UiThread
    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onAllResourceLoaded(@NonNull NativeAdData.AdData data) {
        latency.stopCdnMeasure();
        adData = new AdData.Builder(data).build();
        phasedListener.onResourcesLoaded(BelbelixNativeAdapter.this);
    }

    @Override
    public void onCacheFailed(@NonNull AdData adData) {
        this.adData = adData;
        videoAvailable = false;
    }

    @Override
    public void onCacheLoaded(@NonNull AdData adData) {
        this.adData = adData;
    }

    @Override
    public void onClick(View view) {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        nativeAdData.openDestinationUrl(context);
    }

    @Override
    public void onClose() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerClose();
    }

    @Override
    public void onFailedToLoad(@NonNull IOException exception) {
        if (isDestroyed) {
            return;
        }
        latency.stopCdnMeasure();
        mediationLogger.error("[Belbelix] failed to load images", exception);
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onResourcesLoaded(@NonNull PhasedLoadable phasedLoadable) {
        if (isDestroyed) {
            return;
        }
        if (videoAllowed) {
            checkVideoAvailable(BelbelixNativeAdapter.this);
        } else {
            mediationListener.onBannerLoaded();
        }
    }

    @Override
    public void onVastFailedToLoad(@NonNull IOException exception) {
        phasedListener.onVideoChecked(false, BelbelixNativeAdapter.this);
    }

    @Override
    public void onVastLoaded(@NonNull AdData adData) {
        this.adData = adData;
        if (this.adData.getMediaModel() != null) {
            phasedListener.onVideoChecked(true, BelbelixNativeAdapter.this);
        } else {
            phasedListener.onVideoChecked(false, BelbelixNativeAdapter.this);
        }
    }

    @Override
    public void onVideoChecked(boolean videoAvailable, @NonNull PhasedLoadable phasedLoadable) {
        if (isDestroyed) {
            return;
        }
        setVideoAvailable(videoAvailable);
        completeLoading();
    }

    @Override
    public void onVideoCompleted() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onVideoComplete();
    }

    @Override
    public void onVideoStarted() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    @Override
    public void recordImpression(@NonNull View view) {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        // Nothing is rendered before resources have loaded.
        if (adData == null) {
            mediationLogger.error("[Belbelix] nativeAd is not available for showing");
            return;
        }

        // The local name shadows the field: from here adData is the core data, while this.adData
        // still supplies the VAST model.
        NativeAdData.AdData adData = this.adData.coreAdData;
        VastModel vastModel = this.adData.getVastModel();
        // clean MediaView if recycled
        clearFromMediaView(nativeAdView);

        // Example: video allowed and a media container present but no VAST model gives false, so
        // renderAdData receives a null layout.
        final boolean hasMediaView = videoAllowed // check embedding support
                && nativeAdView.getMediaContainerView() != null // check view presence
                && vastModel != null;

        MediaLayout mediaLayout = null;
        if (hasMediaView) {
            final MediaLayout.Builder mediaLayoutBuilder = new MediaLayout.Builder()
                    .setMediaListener(this)
                    .setVastPlayerViewBuilder(new NativeVastPlayerView.Builder()
                            .setVastPlayer(VastPlayer.buildDefault(context))
                            .setTracker(EventTracker.buildDefault(vastModel))
                            .setVastModel(vastModel));
            // The builder returns null when the player view cannot be built.
            mediaLayout = mediaLayoutBuilder.build(nativeAdView.getContext());

            // this means mediaView is not available for some reason
            if (mediaLayout == null) {
                mediationLogger.error("[Belbelix] nativeAd was unable to construct MediaLayout");
            } else {
                // Registered so clear and invalidateAd can reset it; the fallback image uses this
                // adapter as click handler, so image taps report clicks like the other clickable
                // views.
                mediaLayoutListenerManager.add(mediaLayout, BelbelixNativeAdapter.this);

                mediaLayout.setImage(
                        adData.image != null ? adData.image.drawable : null,
                        BelbelixNativeAdapter.this
                );
            }
        }
        // mediaLayout is null here when the ad has no media view or the layout could not be built.
        nativeAdView.renderAdData(adData, null, mediaLayout);
        // A false result is only logged; rendering and click setup continue.
        final boolean isImpressionTracking = impressionTrackerManager.add(
                nativeAdView,
                BelbelixNativeAdapter.this,
                impressionOptions,
                visibilityChecker
        );
        if (!isImpressionTracking) {
            mediationLogger.error("[Belbelix] nativeAd was unable to track impression");
        }

        setClickEvent(nativeAdView.getClickableViews());
    }

    @Override
    public void setVideoAvailable(boolean available) {
        final VastMediaModel vastMediaModel;

        if (videoAllowed && available && adData != null) {
            vastMediaModel = adData.getMediaModel();
        } else {
            vastMediaModel = null;
        }

        if (vastMediaModel != null) {
            videoAvailable = true;

            final VastMediaLoadingListener vastMediaLoadingListener =
                    new VastMediaLoadingListener(adData, BelbelixNativeAdapter.this);
            // The listener captures the current adData, so the cache callbacks later replace
            // adData with this version plus its cache status.
            mediaLoadingEventSubscriber = buildVastMediaLoadingEventSubscriber(vastMediaModel, vastMediaLoadingListener);
            if (mediaLoadingEventSubscriber != null) {
                vastCacheLoader.load(vastMediaModel);
                EventManager.getInstance().subscribe(mediaLoadingEventSubscriber,
                        VastMediaLoadingEventSubscriber.getEventActions());
            }
        } else {
            videoAvailable = false;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Used by dump; adds the destroyed, allowed and available flags to the default object
        // string.
        return new StringBuilder()
                .append(super.toString())
                .append("; isDestroyed:").append(isDestroyed)
                .append("; isVideoAllowed:").append(videoAllowed)
                .append("; isVideoAvailable:").append(videoAvailable).toString();
    }

    /**
     * Each clickable view reports clicks to onClick, replacing any click listener it had.
     */
    private void setClickEvent(@NonNull Collection<View> clickableViews) {
        for (View clickableView : clickableViews) {
            clickableView.setOnClickListener(BelbelixNativeAdapter.this);
        }
    }
}
