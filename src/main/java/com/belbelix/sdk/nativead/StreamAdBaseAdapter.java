package com.belbelix.sdk.nativead;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.mediation.VisibilityTracker;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.StreamNativeAdCallback;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterRegistry;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.StreamAdSettingsLoadable;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Extends (via composition) an existing {@link BaseAdapter}
 * by placing stream ads in between its items.
 */
public class StreamAdBaseAdapter extends PlacedBaseAdapter implements Loader.Callback {

    /**
     * Define the desired visibility level that {@link VisibilityTracker} should consider
     * before notifying for a view being considered as visible/invisible.
     */
    @NonNull
    private static final VisibilityOptions VISIBILITY_OPTIONS = new VisibilityOptions(1);

    /**
     * One stateless checker is shared by all instances.
     */
    @NonNull
    private static final StandaloneVisibilityChecker VISIBILITY_CHECKER = new StandaloneVisibilityChecker();

    @NonNull
    private final Context context;

    @NonNull
    private final NativeAdView.Builder adViewBuilder;

    @Nullable
    private final NativeAdView.Attributes adViewAttributes;

    @NonNull
    private final VisibilityTracker visibilityTracker;

    /**
     * Maps each bound view to the position it was last bound at. Weak keys let recycled-away views
     * drop out without explicit removal.
     */
    @NonNull
    private final WeakHashMap<View, Integer> viewPositions;

    @NonNull
    private final StreamAdPlacement placementAd;

    @Nullable
    private StreamNativeAdCallback callback;

    @Nullable
    private Loader loader;

    @NonNull
    private final Loader.Loadable loadable;

    /**
     * Notified when the placed ad set changes; feeds the placed-item observer that
     * PlacedBaseAdapter registers.
     */
    @NonNull
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * @param context          The application's {@link Context}
     * @param adapter          The wrapped {@link BaseAdapter} whose items will be decorated with ads
     * @param adUnitId         A non-null and non-empty string represents the ad unit id
     * @param adViewBuilder    The {@link NativeAdView.Builder} for each of the produced {@link NativeAdView}
     * @param adViewAttributes A set of {@link NativeAdView.Attributes} for each of the produced {@link NativeAdView}
     * @param callback         The callback fired on ad loaded otherwise an error
     */
    @VisibleForTesting
    StreamAdBaseAdapter(@NonNull final Context context,
                        @NonNull final BaseAdapter adapter,
                        @NonNull final String adUnitId,
                        @NonNull final NativeAdView.Builder adViewBuilder,
                        @Nullable final NativeAdView.Attributes adViewAttributes,
                        @NonNull final VisibilityTracker visibilityTracker,
                        @NonNull final StreamAdPlacement placementAd,
                        @Nullable final StreamNativeAdCallback callback) {
        super(adapter);
        this.context = context;

        this.adViewBuilder = adViewBuilder;
        this.adViewAttributes = adViewAttributes;
        this.visibilityTracker = visibilityTracker;
        this.placementAd = placementAd;
        this.callback = callback;

        viewPositions = new WeakHashMap<>();
        final AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(adUnitId, AdType.NATIVE);
        loadable = new StreamAdSettingsLoadable(context, adUnitStorage, new HandshakeCall(
                adUnitId,
                NativeMediationAdapterRegistry.getAvailableAdapters(),
                AdType.NATIVE,
                adUnitStorage,
                new HttpClient()
        ));

        visibilityTracker.setListener(new VisibilityTracker.Listener() {

            @Override
            public void onVisibilityChanged(@NonNull final List<View> visibleViews,
                                            @NonNull final List<View> invisibleViews) {
                StreamAdBaseAdapter.this.handleVisibilityChange(visibleViews);
            }

        });

        placementAd.setListener(new StreamAdPlacement.Listener() {

            @Override
            public void onAdSetChanged() {
                // Refresh content views
                dataSetObservable.notifyChanged();
            }
        });

        // Must run after placementAd and dataSetObservable are assigned, because it calls
        // setOriginalCount and registerPlacedDataSetObserver.
        registerAdapterObservers();
    }

    /**
     * @param context          The application's {@link Context}
     * @param adapter          The wrapped {@link BaseAdapter} whose items will be decorated with ads
     * @param adUnitId         A non-null and non-empty string represents the ad unit id
     * @param adViewBuilder    The {@link NativeAdView.Builder} for each of the produced {@link NativeAdView}
     * @param adViewAttributes A set of {@link NativeAdView.Attributes} for each of the produced {@link NativeAdView}
     * @param callback         The callback fired on ad loaded otherwise an error
     * @param nativeAdConfig   A set of {@link NativeAdConfig} to change NativeAd policy
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    protected StreamAdBaseAdapter(@NonNull final Context context,
                                  @NonNull final BaseAdapter adapter,
                                  @NonNull final String adUnitId,
                                  @NonNull final NativeAdView.Builder adViewBuilder,
                                  @Nullable final NativeAdView.Attributes adViewAttributes,
                                  @Nullable final StreamNativeAdCallback callback,
                                  @Nullable final NativeAdConfig nativeAdConfig) {
        // Dynamic native ads are accepted only when the builder is exactly
        // DynamicNativeAdView.BUILDER, compared by identity.
        this(context, adapter, adUnitId,
                adViewBuilder, adViewAttributes,
                VisibilityTracker.build(context),
                new StreamAdPlacement(
                        StreamAdSource.getInstance(context, adUnitId),
                        callback,
                        /*acceptDynamicNativeAds=*/adViewBuilder == DynamicNativeAdView.BUILDER,
                        nativeAdConfig
                ),
                callback);
    }

    /**
     * Recursively strips click handling from the view and all its descendants. This keeps a reused
     * ad view from carrying over the previous ad's handlers.
     */
    private static void clearClickListeners(@NonNull final ViewGroup view) {
        clearClickListener(view);

        for (int index = view.getChildCount() - 1; index >= 0; --index) {
            final View child = view.getChildAt(index);
            if (child instanceof ViewGroup) {
                clearClickListeners((ViewGroup) child);
            } else if (child != null) {
                clearClickListener(child);
            }
        }
    }

    private static void clearClickListener(@NonNull final View view) {
        view.setOnClickListener(null);
        view.setClickable(false);
    }

    private void dump(@NonNull final Printer printer, @NonNull final String indent) {
        printer.println(indent + StreamAdBaseAdapter.this + " @ " + SystemClock.elapsedRealtime());

        visibilityTracker.dump(printer, indent + "  ");
        placementAd.dump(printer, indent + "  ");
    }

    @NonNull
    private Loader getLoader() {
        if (loader == null) {
            // Created on demand, so loadAd after destroy builds a fresh loader.
            loader = new Loader("Belbelix_StreamAdAdapter_Loader");
        }

        return loader;
    }

    /**
     * @param visibleViews Bound views that are currently visible to user
     */
    private void handleVisibilityChange(@NonNull final List<View> visibleViews) {
        // With no tracked visible views, the range stays (Integer.MAX_VALUE, 1), an inverted
        // range.
        int minVisibleOriginalIndex = Integer.MAX_VALUE;
        int maxVisibleOriginalIndex = 0;

        // Compute visible range
        for (View visibleView : visibleViews) {
            Integer visibleOriginalIndex = viewPositions.get(visibleView);
            if (visibleOriginalIndex == null) {
                // Views never passed to onBindView are ignored.
                continue;
            }
            minVisibleOriginalIndex = Math.min(visibleOriginalIndex, minVisibleOriginalIndex);
            maxVisibleOriginalIndex = Math.max(visibleOriginalIndex, maxVisibleOriginalIndex);
        }

        // The end is exclusive. For example, views bound at positions 4, 5 and 7 give the range
        // (4, 8).
        placementAd.setVisibleRange(minVisibleOriginalIndex, maxVisibleOriginalIndex + 1);
    }

    /**
     * Call this method to release underlying resources of this {@link StreamAdBaseAdapter}
     */
    @UiThread
    public void destroy() {
        if (loader != null) {
            // Released and cleared, so a later loadAd starts over with a new loader.
            loader.release();
            loader = null;
        }

        visibilityTracker.destroy();
        placementAd.reset();
    }

    /**
     * Dumps the adapter state into the debug log
     */
    public void dump() {
        dump(new DumpPrinter(), "  ");
    }

    @Override
    public int getAdjustedCount() {
        return placementAd.getTotalCount();
    }

    @Override
    public int getOriginalPosition(int adjustedPosition) {
        // Delegates to getAdjustedIndex of the placement.
        return placementAd.getAdjustedIndex(adjustedPosition);
    }

    @Override
    @Nullable
    public Object getPlacedItem(int adjustedPosition) {
        return placementAd.getAdAt(adjustedPosition);
    }

    @Override
    public long getPlacedItemId(int adjustedPosition) {
        final Object placedItem = getPlacedItem(adjustedPosition);
        if (placedItem != null) {
            // The ID comes from the ad object's identity, so it stays the same while the same ad
            // object occupies the position. Positions with no ad get 0.
            return -System.identityHashCode(placedItem);
        }

        return 0L;
    }

    @Override
    public int getPlacedItemViewType(int adjustedPosition) {
        final NativeAdImpl nativeAd = placementAd.getAdAt(adjustedPosition);
        if (nativeAd == null) {
            // -1 marks a position with no ad.
            return -1;
        }

        // Used directly as the placed view type. After the offset in getItemViewType, ListView
        // requires the result to stay below getViewTypeCount(). With 9 placed types, that allows
        // adapterId values up to 9.
        return nativeAd.adapterId;
    }

    @Override
    @Nullable
    public View getPlacedView(final int adjustedPosition,
                              @Nullable final View convertView,
                              @Nullable final ViewGroup parent) {
        final NativeAdImpl nativeAd = placementAd.getAdAt(adjustedPosition);
        if (nativeAd == null) {
            // No ad for the requested position;
            return null;
        }

        NativeAdView adView = null;

        if (convertView instanceof NativeAdView) {
            adView = (NativeAdView) convertView;
            // The view already shows this ad, so it is returned without rendering again.
            if (nativeAd.id.equals(adView.adId)) {
                // Fast recycling path
                // Do nothing
                return adView;
            }
        }

        // Either `convertView` is not an ad view, so a new one is created,
        // or it holds a different ad and gets reused after clearing its click listeners
        if (adView == null) {
            adView = adViewBuilder.createAdView(context, parent);
            if (adViewAttributes != null) {
                adView.setAttributes(adViewAttributes);
            }
        } else {
            // Removes the previous ad's click handling before the new ad renders into the reused
            // view.
            clearClickListeners(adView);
        }

        nativeAd.renderAdView(adView);
        // Stamped after rendering so later calls with the same ad take the fast path.
        adView.adId = nativeAd.id;

        return adView;
    }

    @Override
    public int getPlacedViewTypeCount() {
        // Number of view types reserved for ads on top of the wrapped adapter's types.
        return 9;
    }

    @Override
    public boolean isPlacedPosition(int position) {
        return placementAd.isAdPosition(position);
    }

    @Override
    public boolean isViewInstantiated(@Nullable View view) {
        // Decides, in getView, whether convertView is offered to the ad side or to the wrapped
        // adapter.
        return view instanceof NativeAdView;
    }

    /**
     * Starts loading the stream ad settings; ads are loaded once the settings arrive.
     *
     * @see StreamAdSettingsLoadable
     */
    @RequiresPermission("android.permission.INTERNET")
    @UiThread
    public void loadAd() {
        getLoader().startLoading(loadable, this);
    }

    /**
     * Binds the visible Views. Called via {@link StreamAdBaseAdapter#getView(int, View, ViewGroup)}
     *
     * @param view          The {@link StreamAdBaseAdapter}-provided {@link View}
     * @param adjustedIndex The adjusted index of the view to bind
     */
    @Override
    public void onBindView(@NonNull final View view, final int adjustedIndex) {
        // Rebinding a recycled view overwrites its previous position. handleVisibilityChange reads
        // these positions.
        viewPositions.put(view, adjustedIndex);

        visibilityTracker.addView(view, VISIBILITY_CHECKER, VISIBILITY_OPTIONS);
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // The cast holds because startLoading is only ever given this adapter's
        // StreamAdSettingsLoadable.
        final StreamAdSettingsLoadable settingsLoadable = (StreamAdSettingsLoadable) loadable;
        // Positioning and pool settings must be applied before loadAds so ads load under the new
        // settings.
        placementAd.setTranslator(settingsLoadable.getStreamAdPositioning());
        placementAd.applySettings(settingsLoadable.getInFeedAdPoolSettings());
        placementAd.loadAds();
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException error) {
        // Server errors are logged by message only, others with their stack trace.
        if (error instanceof ServerException) {
            Logger.error(error.getMessage());
        } else {
            Logger.error(error.getMessage(), error);
        }

        // Reads the current callback, which setStreamNativeAdCallback may have replaced or
        // cleared.
        if (callback != null) {
            callback.onStreamAdLoadFailed();
        }
    }

    @Override
    public void registerPlacedDataSetObserver(@NonNull DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void setOriginalCount(int originalCount) {
        placementAd.setCount(originalCount);
    }

    public void setStreamNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
        this.callback = callback;
    }

    /**
     * Printer that writes dump lines to the Android debug log
     */
    private static class DumpPrinter implements Printer {
        @Override
        public void println(String message) {
            Log.d("Dump", message);
        }
    }

    /**
     * A builder for creating new instances of {@link StreamAdBaseAdapter}
     */
    @SuppressWarnings("unused")
    public static class Builder {

        @Nullable
        private BaseAdapter adapter;
        @Nullable
        private String adUnitId;
        @Nullable
        private NativeAdView.Builder adViewBuilder;
        @Nullable
        private NativeAdView.Attributes adViewAttributes;
        @Nullable
        private StreamNativeAdCallback callback;

        @Nullable
        private NativeAdConfig.Builder nativeAdConfig;

        @NonNull
        @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
        public StreamAdBaseAdapter build(@NonNull final Context context) {
            // Validation happens here, not in the setters, so the setters accept null freely.
            if (adapter == null) {
                throw new IllegalArgumentException("adapter");
            }

            // Rejects both null and empty ad unit IDs.
            if (TextUtils.isEmpty(adUnitId)) {
                throw new IllegalArgumentException("adUnitId");
            }

            // The fullscreen view builder cannot be used for stream ads.
            if (adViewBuilder == null || adViewBuilder == FullscreenNativeAdView.BUILDER) {
                throw new IllegalArgumentException("adViewBuilder");
            }

            return new StreamAdBaseAdapter(
                    context, adapter, adUnitId,
                    adViewBuilder, adViewAttributes,
                    callback,
                    nativeAdConfig == null ? null : nativeAdConfig.build());
        }

        @NonNull
        public Builder setAdUnitId(@Nullable final String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        @NonNull
        public Builder setAdViewAttributes(@Nullable final NativeAdView.Attributes adViewAttributes) {
            this.adViewAttributes = adViewAttributes;
            return this;
        }

        @NonNull
        public Builder setAdViewBuilder(@NonNull final NativeAdView.Builder adViewBuilder,
                                        @Nullable final NativeAdView.Attributes adViewAttributes) {
            // Always overwrites the attributes, clearing them when null is passed.
            this.adViewBuilder = adViewBuilder;
            this.adViewAttributes = adViewAttributes;
            return this;
        }

        @NonNull
        public Builder setAdapter(@Nullable final BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        @Deprecated
        @NonNull
        public Builder setNativeAdCallback(@Nullable final StreamNativeAdCallback callback) {
            // Sets the same field as setStreamNativeAdCallback.
            this.callback = callback;
            return this;
        }

        @NonNull
        public Builder setNativeAdConfig(@Nullable NativeAdConfig.Builder nativeAdConfig) {
            this.nativeAdConfig = nativeAdConfig;
            return this;
        }

        @NonNull
        public Builder setStreamNativeAdCallback(@Nullable final StreamNativeAdCallback callback) {
            this.callback = callback;
            return this;
        }

        @NonNull
        public Builder setViewBuilder(@Nullable final NativeAdView.Builder adViewBuilder) {
            // Leaves any previously set attributes unchanged.
            this.adViewBuilder = adViewBuilder;
            return this;
        }

    }

}
