package com.belbelix.sdk.nativead.recyclerview;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.nativead.FullscreenNativeAdView;
import com.belbelix.sdk.nativead.NativeAd;
import com.belbelix.sdk.nativead.NativeAdConfig;
import com.belbelix.sdk.nativead.NativeAdImpl;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.StreamAdSource;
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

/**
 * A decorator adapter {@link RecyclerView.Adapter} for displaying {@link NativeAd} objects
 * inside a {@link RecyclerView}, by wrapping a list of items to display.
 * Other adapters can be supplied here and will be wrapped and decorated.
 * <p>
 * Note that stable IDs and view types returned by the supplied adapter are not guaranteed
 * to be preserved.
 */
@Keep
public class StreamAdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Loader.Callback {

    /**
     * Default base ad type id.
     * Needs to be quite different than the adapter item type to avoid collisions.
     */
    private static final int BASE_AD_TYPE = -99;

    /**
     * A {@link Handler} that operates on the UI thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    @NonNull
    private final UpdateDispatcher updateDispatcher;
    @NonNull
    private final RecyclerView.Adapter wrappedAdapter;
    @NonNull
    private final StreamAdSource adSource;
    @NonNull
    private final PlacedAds placedAds;
    @NonNull
    private final Loader.Loadable loadable;
    @NonNull
    private final NativeAdView.Builder adViewBuilder;
    @NonNull
    private final ViewPositionTracker viewPositionTracker;
    @Nullable
    private final NativeAdView.Attributes adViewAttributes;

    @Nullable
    private StreamNativeAdCallback adEventCallback;
    @Nullable
    private Loader loader;

    /**
     * Instantiates a new decorator adapter.
     * The supplied adapter may be of any type. Its item views will be wrapped and supplied
     * with any ad items added as appropriate.
     *
     * @param context        the context, must not be null
     * @param adapter        the {@link RecyclerView.Adapter} to wrap and add custom items to, must not be null.
     * @param adUnitId       the ad unit id
     * @param adViewBuilder  the desired {@link NativeAdView.Builder}
     * @param adViewAttrs    the {@link NativeAdView.Attributes} to use
     * @param adEventCallback   the desired {@link StreamNativeAdCallback}
     * @param nativeAdConfig the desired {@link NativeAdConfig}
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    @UiThread
    public StreamAdRecyclerAdapter(@NonNull Context context, @NonNull RecyclerView.Adapter adapter,
                                   @NonNull String adUnitId, @NonNull NativeAdView.Builder adViewBuilder,
                                   @Nullable NativeAdView.Attributes adViewAttrs,
                                   @Nullable StreamNativeAdCallback adEventCallback, @Nullable NativeAdConfig nativeAdConfig) {
        // Unlike Builder.build, this constructor checks no arguments, so a null or fullscreen view
        // builder is not rejected here.
        this(adapter,
                new TargetAdsPositions(AdUnitStorage.getInstance(adUnitId, AdType.NATIVE)),
                StreamAdSource.getInstance(context, adUnitId),
                new StreamAdSettingsLoadable(context, AdUnitStorage.getInstance(adUnitId, AdType.NATIVE),
                        new HandshakeCall(
                                adUnitId,
                                NativeMediationAdapterRegistry.getAvailableAdapters(),
                                AdType.NATIVE,
                                AdUnitStorage.getInstance(adUnitId, AdType.NATIVE),
                                new HttpClient())),
                adViewBuilder,
                adViewAttrs,
                adEventCallback,
                nativeAdConfig);
    }

    @VisibleForTesting
    @UiThread
    StreamAdRecyclerAdapter(@NonNull RecyclerView.Adapter adapter,
                            @NonNull TargetAdsPositions targetAdsPositions,
                            @NonNull StreamAdSource adSource,
                            @NonNull Loader.Loadable loadable,
                            @NonNull NativeAdView.Builder adViewBuilder,
                            @Nullable NativeAdView.Attributes adViewAttrs,
                            @Nullable StreamNativeAdCallback adEventCallback, @Nullable NativeAdConfig nativeAdConfig) {
        this.wrappedAdapter = adapter;
        // Reference comparison: the dynamic-template mode is on only when the shared
        // DynamicNativeAdView.BUILDER instance itself is passed.
        adSource.setDynamicTemplate(adViewBuilder == DynamicNativeAdView.BUILDER);
        adSource.setNativeAdConfig(nativeAdConfig);
        this.adSource = adSource;
        this.placedAds = new PlacedAds(adSource, targetAdsPositions);
        this.updateDispatcher = new UpdateDispatcher();
        this.viewPositionTracker = new ViewPositionTracker(updateDispatcher);
        this.adViewAttributes = adViewAttrs;
        this.adViewBuilder = adViewBuilder;
        this.adEventCallback = adEventCallback;
        this.loadable = loadable;

        // The observer must be registered before the count is taken, so that later changes in the
        // wrapped adapter keep the placed-ad count in step.
        wrappedAdapter.registerAdapterDataObserver(updateDispatcher);
        // Goes through the internal setter because the public override would also re-set the flag
        // on the wrapped adapter and re-register the observer.
        setHasStableIdsInternal(wrappedAdapter.hasStableIds());
        // Seeds the item count so that getItemCount is correct before any change event arrives.
        placedAds.setCount(wrappedAdapter.getItemCount());
    }

    private static void clearClickListener(@NonNull View v) {
        v.setOnClickListener(null);
        v.setClickable(false);
    }

    /**
     * Walks the whole view tree, so every descendant loses its listener and its clickable state.
     */
    private static void clearClickListeners(@NonNull ViewGroup viewGroup) {
        clearClickListener(viewGroup);
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            final View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                clearClickListeners((ViewGroup) v);
            } else if (v != null) {
                clearClickListener(v);
            }
        }
    }

    private void dump(@NonNull Printer printer, @NonNull String indent) {
        printer.println(indent + this + " @ " + SystemClock.elapsedRealtime());
        viewPositionTracker.dump(printer, indent + "  ");
        adSource.dump(printer, indent + "  ");
        placedAds.dump(printer, indent + "  ");
    }

    @NonNull
    private Loader getLoader() {
        // The loader is created lazily on first use.
        if (loader == null) {
            // Created at most once per adapter, and again after destroy() if loadAd is called
            // later.
            loader = new Loader("Belbelix_RecyclerAdAdapter_Loader");
        }
        return loader;
    }

    private void setHasStableIdsInternal(boolean hasStableIds) {
        // Calls the framework setter directly and leaves the wrapped adapter untouched.
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Destroy the adapter object. This releases the loader, stops observing the wrapped
     * adapter and clears the placed ads. Once destroyed, the adapter should no longer be used.
     */
    @UiThread
    public void destroy() {
        // The loader is released and nulled, so a later loadAd would build a fresh loader rather
        // than reuse the released one.
        if (loader != null) {
            loader.release();
            loader = null;
        }
        wrappedAdapter.unregisterAdapterDataObserver(updateDispatcher);
        placedAds.clear();
    }

    public void dump() {
        // Writes the state of this adapter, the tracker, the source and the placed ads to logcat
        // at debug level under the tag "Dump".
        dump(new DumpPrinter(), "  ");
    }

    @Override
    public int getItemCount() {
        return placedAds.getTotalCount();
    }

    @Override
    public long getItemId(int position) {
        // Without stable ids in the wrapped adapter, every position reports -1.
        if (!wrappedAdapter.hasStableIds()) {
            return -1;
        }

        final NativeAdImpl ad = placedAds.getAd(position);
        // An ad's id is its negated identity hash, so the same ad object keeps the same id
        // wherever it is placed.
        return ad != null
                ? -System.identityHashCode(ad)
                : wrappedAdapter.getItemId(placedAds.toAdIndex(position));
    }

    @Override
    public int getItemViewType(int position) {
        final NativeAdImpl ad = placedAds.getAd(position);
        // Ad view types are offset from BASE_AD_TYPE; for example, adapterId 3 gives -96.
        // onCreateViewHolder recognises only -99 to -90, so adapterId must be between 0 and 9.
        return ad != null
                ? ad.adapterId + BASE_AD_TYPE
                : wrappedAdapter.getItemViewType(placedAds.toAdIndex(position));
    }

    /**
     * Retrieves the original stream position by the adapter position for a given item.
     *
     * @param position the adapter position to match from.
     * @return The position inside the wrapped adapter.
     */
    public int getOriginalPosition(int position) {
        return placedAds.toAdIndex(position);
    }

    /**
     * Initiate a request for the stream ad settings that executes on a background thread.
     * Once the settings are loaded, ads are requested from the ad source.
     * If the request fails, then
     * {@link StreamNativeAdCallback#onStreamAdLoadFailed()} will be called.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    @UiThread
    public void loadAd() {
        getLoader().startLoading(loadable, StreamAdRecyclerAdapter.this);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Tracking starts before the call is forwarded, so visible-range updates are available
        // while the wrapped adapter attaches.
        viewPositionTracker.startTracking(recyclerView);
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final NativeAd ad = placedAds.getAd(position);
        if (ad != null) {
            // The cast holds because ad positions report ad view types, and for those view types
            // onCreateViewHolder builds a NativeAdView.
            final NativeAdView adView = (NativeAdView) viewHolder.itemView;
            // A recycled ad view may still carry listeners from an earlier ad, so they are removed
            // before the new ad is rendered.
            clearClickListeners(adView);
            ad.renderAdView(adView);
        } else {
            wrappedAdapter.onBindViewHolder(viewHolder, placedAds.toAdIndex(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position,
                                 @NonNull List<Object> payloads) {
        // Payloads are ignored for ad positions; the ad is always bound in full.
        if (placedAds.isPlaced(position)) {
            onBindViewHolder(viewHolder, position);
        } else {
            wrappedAdapter.onBindViewHolder(viewHolder, placedAds.toAdIndex(position), payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This range must match the offsets produced in getItemViewType.
        if (viewType >= BASE_AD_TYPE && viewType <= (BASE_AD_TYPE + 9)) {
            NativeAdView adView = adViewBuilder.createAdView(parent.getContext(), parent);
            if (adViewAttributes != null) {
                adView.setAttributes(adViewAttributes);
            }
            return new AdViewHolder(adView);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        viewPositionTracker.stopTracking();
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Only AdViewHolder belongs to this adapter; every other holder is handed back to the
        // wrapped adapter, which created it.
        return holder instanceof AdViewHolder
                ? super.onFailedToRecycleView(holder)
                : wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        // no-op
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        // The cast assumes the settings loadable built by the Builder or the public constructor;
        // any other Loadable type throws ClassCastException here.
        final StreamAdSettingsLoadable streamAdSettingsLoadable = (StreamAdSettingsLoadable) loadable;
        final InFeedAdPoolSettings inFeedAdPoolSettings = streamAdSettingsLoadable.getInFeedAdPoolSettings();
        if (inFeedAdPoolSettings != null) {
            // Settings are applied before loading starts, so the ttl and capacity are in effect
            // for this load. Without settings, the source keeps its current values.
            adSource.setSettings(inFeedAdPoolSettings.adUnitTtlMillis, inFeedAdPoolSettings.capacity);
        }
        // The dispatcher is passed as listener, so ad availability triggers placement on the
        // visible range.
        adSource.loadAd(adEventCallback, updateDispatcher);
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException e) {
        // Server errors are logged with their message only; other I/O errors are logged with the
        // stack trace.
        if (e instanceof ServerException) {
            Logger.error(e.getMessage());
        } else {
            Logger.error(e.getMessage(), e);
        }
        if (adEventCallback != null) {
            adEventCallback.onStreamAdLoadFailed();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) {
            super.onViewAttachedToWindow(holder);
        } else {
            wrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) {
            super.onViewDetachedFromWindow(holder);
        } else {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof AdViewHolder) {
            super.onViewRecycled(holder);
        } else {
            wrappedAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        setHasStableIdsInternal(hasStableIds);
        // RecyclerView refuses to change stable-id mode while observers are registered, so the
        // observer is removed around the call and then added back.
        wrappedAdapter.unregisterAdapterDataObserver(updateDispatcher);
        wrappedAdapter.setHasStableIds(hasStableIds);
        wrappedAdapter.registerAdapterDataObserver(updateDispatcher);
    }

    /**
     * Sets the callback that will be triggered upon events related to this object.
     */
    public void setStreamNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
        this.adEventCallback = callback;
    }

    /**
     * Specialized ViewHolder for displaying {@link NativeAdView}s.
     */
    @VisibleForTesting
    static class AdViewHolder extends RecyclerView.ViewHolder {

        @VisibleForTesting
        AdViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Listener for all ad providers and view position. It is notified for whenever something
     * may change so that we adapt accordingly and notify the user.
     */
    private class UpdateDispatcher extends RecyclerView.AdapterDataObserver
            implements StreamAdSource.Listener, ViewPositionTracker.Listener {

        private void dispatchUpdatesTo(@Nullable VisibleRange range) {
            if (range != null) {
                // Placement is posted to the main looper, so it runs after the current
                // notification has finished and never runs on a background thread.
                UI_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each diff operation issues the matching notify call on this adapter for
                        // the ads that were added or removed.
                        final List<DiffOperation> ops = placedAds.placeAds(range);
                        for (DiffOperation op : ops) {
                            op.apply(StreamAdRecyclerAdapter.this);
                        }
                    }
                });
            }
        }

        @Override
        public void onAdsAvailable() {
            dispatchUpdatesTo(viewPositionTracker.getVisibleRange());
        }

        @Override
        public void onChanged() {
            placedAds.setCount(wrappedAdapter.getItemCount());
            // Ads left out of range by the new count are dropped before placing again.
            placedAds.pruneInvalid();
            final VisibleRange range = viewPositionTracker.getVisibleRange();
            if (range != null) {
                // The diff operations are discarded because the full refresh below covers them.
                placedAds.placeAds(range);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, final int itemCount) {
            // Empty or negative ranges produce no notification.
            if (itemCount < 1) {
                return;
            }
            placedAds.setCount(wrappedAdapter.getItemCount());
            // The span runs from the stream position of the first changed item to that of the
            // last, so any ads placed between them are notified as well.
            final int streamEnd = placedAds.toStreamPosition(positionStart + itemCount - 1);
            final int streamStart = placedAds.toStreamPosition(positionStart);
            notifyItemRangeChanged(streamStart, streamEnd - streamStart + 1);
            dispatchUpdatesTo(viewPositionTracker.getVisibleRange());
        }

        @Override
        public void onItemRangeInserted(int positionStart, final int itemCount) {
            if (itemCount < 1) {
                return;
            }
            placedAds.setCount(wrappedAdapter.getItemCount());
            final int streamStart = placedAds.toStreamPosition(positionStart);
            // The count passed is the wrapped item count; ads are placed afterwards by the posted
            // update.
            notifyItemRangeInserted(streamStart, itemCount);
            // We need to do a range changed list, because additional items in the list -will- shift.
            notifyItemRangeChanged(streamStart, placedAds.getTotalCount());
            dispatchUpdatesTo(viewPositionTracker.getVisibleRange());
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Placement is requested even when nothing moves.
            dispatchUpdatesTo(viewPositionTracker.getVisibleRange());
            if (fromPosition == toPosition) {
                return;
            }
            // Optimize for single index move.
            if (itemCount == 1) {
                // Positions are converted to stream positions, and placement is not recalculated
                // before this call.
                notifyItemMoved(placedAds.toStreamPosition(fromPosition),
                        placedAds.toStreamPosition(toPosition));
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, final int itemCount) {
            if (itemCount < 1) {
                return;
            }
            placedAds.setCount(wrappedAdapter.getItemCount());
            // The start is computed before pruning, while it still reflects the ads placed before
            // this removal.
            final int streamStart = placedAds.toStreamPosition(positionStart);
            // Ads left invalid by the removal are removed in the same notification. For example,
            // removing 2 items that leaves 1 ad invalid reports 3 removed items.
            final int adjacentAdCount = placedAds.pruneInvalid();
            notifyItemRangeRemoved(streamStart, itemCount + adjacentAdCount);
            // We need to do a range changed list, because additional items in the list -will- shift.
            notifyItemRangeChanged(streamStart, placedAds.getTotalCount());
            dispatchUpdatesTo(viewPositionTracker.getVisibleRange());
        }

        @Override
        public void onVisibleRangeChanged(@NonNull VisibleRange range) {
            dispatchUpdatesTo(range);
        }
    }

    /**
     * An internal Printer implementation that dumps directly to adb log with the debug level.
     */
    private static class DumpPrinter implements Printer {

        @Override
        public void println(String x) {
            Log.d("Dump", x);
        }
    }

    /**
     * A builder class that follows the Builder pattern for StreamAdRecyclerAdapter
     */
    @Keep
    public static class Builder {

        @Nullable
        private String adUnitId;
        @Nullable
        private NativeAdConfig.Builder nativeAdConfig;
        @Nullable
        private RecyclerView.Adapter adapter;
        @Nullable
        private NativeAdView.Builder adViewBuilder;
        @Nullable
        private NativeAdView.Attributes adViewAttributes;
        @Nullable
        private StreamNativeAdCallback callback;

        /**
         * Returns a new object of {@link StreamAdRecyclerAdapter} constructed from the data collected
         * by the {@link StreamAdRecyclerAdapter.Builder} instance.
         * Throws {@code IllegalArgumentException} in case an object of {@link StreamAdRecyclerAdapter}
         * cannot be constructed. This happens when:
         * - adapter is null. See {@link #setAdapter(RecyclerView.Adapter)}.
         * - adUnitId is empty. See {@link #setAdUnitId(String)}.
         * - adViewBuilder is null or the fullscreen builder.
         *   See {@link #setAdViewBuilder(NativeAdView.Builder, NativeAdView.Attributes)}.
         *
         * @param context the context, must not be null
         * @return the {@link StreamAdRecyclerAdapter} instance
         */
        @NonNull
        @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
        public StreamAdRecyclerAdapter build(@NonNull Context context) {
            if (adapter == null) {
                throw new IllegalArgumentException("adapter");
            }
            // Null and empty ad unit ids are both rejected.
            if (TextUtils.isEmpty(adUnitId)) {
                throw new IllegalArgumentException("adUnitId");
            }
            // The fullscreen builder is rejected by identity, so only the shared
            // FullscreenNativeAdView.BUILDER instance is refused.
            if (adViewBuilder == null || adViewBuilder == FullscreenNativeAdView.BUILDER) {
                throw new IllegalArgumentException("adViewBuilder");
            }

            AdUnitStorage adUnitStorage = AdUnitStorage.getInstance(adUnitId, AdType.NATIVE);
            return new StreamAdRecyclerAdapter(adapter,
                    new TargetAdsPositions(adUnitStorage),
                    StreamAdSource.getInstance(context, adUnitId),
                    new StreamAdSettingsLoadable(context, adUnitStorage,
                            new HandshakeCall(
                                    adUnitId,
                                    NativeMediationAdapterRegistry.getAvailableAdapters(),
                                    AdType.NATIVE,
                                    AdUnitStorage.getInstance(adUnitId, AdType.NATIVE),
                                    new HttpClient())),
                    adViewBuilder,
                    adViewAttributes,
                    callback,
                    nativeAdConfig == null ? null : nativeAdConfig.build());
        }

        /**
         * Sets the adUnitId of this builder.
         *
         * @param adUnitId the adUnitId to set
         * @return the {@link StreamAdRecyclerAdapter.Builder} instance
         */
        @NonNull
        public Builder setAdUnitId(@Nullable String adUnitId) {
            this.adUnitId = adUnitId;
            return Builder.this;
        }

        /**
         * Sets the {@link NativeAdView.Builder} to build native ads. Only optimized
         * implementations of {@link NativeAdView.Builder} can be used here
         *
         * @see NativeAdView.Builder
         *
         * @param adViewBuilder     the desired {@link NativeAdView.Builder}
         * @param adViewAttributes  the desired {@link NativeAdView.Attributes} to use
         * @return the {@link StreamAdRecyclerAdapter.Builder} instance
         */
        @NonNull
        public Builder setAdViewBuilder(@NonNull NativeAdView.Builder adViewBuilder,
                                        @Nullable NativeAdView.Attributes adViewAttributes) {
            this.adViewBuilder = adViewBuilder;
            this.adViewAttributes = adViewAttributes;
            return Builder.this;
        }

        /**
         * Sets the adapter of this builder.
         *
         * @param adapter the adapter to set
         * @return the {@link StreamAdRecyclerAdapter.Builder} instance
         */
        @NonNull
        public Builder setAdapter(@Nullable RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return Builder.this;
        }

        /**
         * Sets the {@link StreamNativeAdCallback} of this builder.
         *
         * @see StreamNativeAdCallback
         *
         * @param callback the desired callback
         * @return the {@link StreamAdRecyclerAdapter.Builder} instance
         *
         * @deprecated replaced by {@link #setStreamNativeAdCallback(StreamNativeAdCallback)}
         */
        @Deprecated
        @NonNull
        public Builder setEventCallback(@Nullable StreamNativeAdCallback callback) {
            // Writes the same field as setStreamNativeAdCallback, so whichever is called last
            // wins.
            this.callback = callback;
            return Builder.this;
        }

        /**
         * Sets the {@link NativeAdConfig.Builder} to build native ads.
         *
         * @param builder the desired {@link NativeAdConfig.Builder}
         * @return the {@link StreamAdRecyclerAdapter.Builder} instance
         */
        @NonNull
        public Builder setNativeAdConfig(@Nullable NativeAdConfig.Builder builder) {
            this.nativeAdConfig = builder;
            return Builder.this;
        }

        /**
         * Sets the {@link StreamNativeAdCallback} of this builder.
         *
         * @see StreamNativeAdCallback
         *
         * @param callback the desired callback
         * @return the {@link StreamAdRecyclerAdapter.Builder} instance
         */
        @NonNull
        public Builder setStreamNativeAdCallback(@Nullable StreamNativeAdCallback callback) {
            this.callback = callback;
            return Builder.this;
        }

        /**
         * Sets the {@link NativeAdView.Builder} that specifies how to build native ads.
         *
         * @see NativeAdView.Builder
         *
         * @param adViewBuilder the desired {@link NativeAdView.Builder}
         * @return the {@link StreamAdRecyclerAdapter.Builder} instance
         */
        @NonNull
        public Builder setViewBuilder(@Nullable NativeAdView.Builder adViewBuilder) {
            // Attributes set earlier through setAdViewBuilder are kept.
            this.adViewBuilder = adViewBuilder;
            return Builder.this;
        }

    }

}
