/*
 * Adapter for the ad server's own native assets. loadAd reports the start and asks
 * NativeAdResourceLoader for the ad's resources. The loader answers through onAllResourceLoaded,
 * which builds the assets and reports the load, or through onFailedToLoad, which reports an error.
 * Views registered for impression go to the tracker manager, which reports back through
 * recordImpression. Clicks on registered views count the click and open the destination.
 * invalidateAd sets isDestroyed, releases the loader and unregisters the views, and after that
 * load callbacks, impressions and clicks are ignored.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.internal.listeners.OpenUrlClickListener;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoader;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.parsers.Callbacks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The adapter of the ad server's own native assets ad: it loads the ad's images, hands the assets
 * to the app, then counts the impression of the registered view once it is seen and the clicks on
 * the registered views, which open the ad's destination.
 */
class BelbelixNativeAssetsAdapter implements NativeAssetsMediationAdapter, NativeAdResourceLoader.Listener,
        ViewImpressionTracker.Listener, View.OnClickListener {

    @NonNull
    private final Context context;
    @NonNull
    private final NativeAdData nativeAdData;
    @NonNull
    private final Callbacks callbacks;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final NativeAssetsMediationListener listener;
    @NonNull
    private final ViewImpressionTrackerManager impressionTrackerManager;
    @NonNull
    private final NativeAdResourceLoader resourceLoader;
    /**
     * Every view given a click listener here, kept so unregisterViews can detach them; a view
     * registered twice appears twice.
     */
    @NonNull
    private final List<View> registeredViews = new ArrayList<>();
    /**
     * Null until every resource has loaded, so getNativeAssets returns null before that and after
     * a failure.
     */
    @Nullable
    private NativeAssets nativeAssets;
    /**
     * Set only by invalidateAd and never reset. Click registration methods do not check it, but
     * performClick and the counting methods do.
     */
    private boolean isDestroyed;

    BelbelixNativeAssetsAdapter(@NonNull Context context,
                                @NonNull NativeAdData nativeAdData,
                                @NonNull Callbacks callbacks,
                                @NonNull AdUnitStorage adUnitStorage,
                                @NonNull NativeAdResourceLoaderOptions options,
                                @NonNull NativeAssetsMediationListener listener,
                                @NonNull ViewImpressionTrackerManager impressionTrackerManager) {
        this.context = context;
        this.nativeAdData = nativeAdData;
        this.callbacks = callbacks;
        this.adUnitStorage = adUnitStorage;
        this.listener = listener;
        this.impressionTrackerManager = impressionTrackerManager;
        this.resourceLoader = new NativeAdResourceLoader(context);
    }

    @UiThread
    @Override
    public void loadAd() {
        if (isDestroyed) {
            return;
        }
        listener.onStartLoad();
        resourceLoader.load(nativeAdData.adData, this);
    }

    @Override
    public void onAllResourceLoaded(@NonNull NativeAdData.AdData adData) {
        // A load finishing after invalidation is dropped, so no loaded event follows an interrupt
        // or activity destroy.
        if (isDestroyed) {
            return;
        }
        nativeAssets = new NativeAssets(adData);
        listener.onBannerLoaded();
    }

    @Override
    public void onFailedToLoad(@NonNull IOException exception) {
        if (isDestroyed) {
            return;
        }
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Nullable
    @Override
    public NativeAssets getNativeAssets() {
        return nativeAssets;
    }

    @Override
    public void registerViewForImpression(@NonNull View view) {
        if (!isDestroyed) {
            // Each view gets a fresh StandaloneVisibilityChecker and the ad unit's impression
            // options, with this adapter as the tracker's listener.
            impressionTrackerManager.add(view, this, adUnitStorage.getImpressionOptions(),
                    new StandaloneVisibilityChecker());
        }
    }

    @Override
    public void recordImpression(@NonNull View view) {
        // The view argument is unused; each call reports the impression URLs through
        // registerImpression.
        registerImpression();
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> views) {
        for (View view : views) {
            view.setOnClickListener(this);
            registeredViews.add(view);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View adChoiceView) {
        final NativeAdData.AdData.AdChoice adChoice = nativeAdData.adData.adChoice;
        // Ad choice taps only open the ad choice URL and are not counted as ad clicks; null is
        // passed when the ad has no ad choice.
        adChoiceView.setOnClickListener(new OpenUrlClickListener(adChoice == null ? null : adChoice.clickUrl));
        registeredViews.add(adChoiceView);
    }

    @Override
    public void unregisterViews() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
        // Also clears the impression tracker manager, so impression registration has to be
        // repeated after this.
        impressionTrackerManager.clear();
    }

    @Override
    public void onClick(View view) {
        performClick();
    }

    @Override
    public void registerImpression() {
        if (!isDestroyed) {
            listener.onBannerShow(callbacks.impressionUrls);
        }
    }

    @Override
    public void registerClick() {
        if (!isDestroyed) {
            // Click events carry the impression URLs along with the click URLs.
            listener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        }
    }

    @Override
    public void performClick() {
        if (isDestroyed) {
            return;
        }
        // The click is counted before the destination opens.
        registerClick();
        nativeAdData.openDestinationUrl(context);
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }
        // Invalidating first makes this error the last event the adapter reports, since the
        // destroyed flag drops any later load result.
        invalidateAd();
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        // The flag is set before the loader is released, so a load callback that still arrives is
        // dropped.
        isDestroyed = true;
        resourceLoader.release();
        unregisterViews();
    }

    /**
     * Pause and resume change nothing; registered views and tracking stay as they are.
     */
    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityDestroyed() {
        // Ends the adapter like invalidateAd, with no failure reported, unlike interruptLoadAd.
        invalidateAd();
    }
}
