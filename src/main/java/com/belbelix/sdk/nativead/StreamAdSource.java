/*
 * Keeps a small shared pool of loaded native ads for each ad unit and hands them out in rotation.
 * getInstance returns the one pool for an ad unit id, and loadAd registers listeners and callbacks
 * and requests a fill. Every fill request is posted to the handler, which runs performLoadAd to
 * start a batch of NativeAdImpl loads. Each load reports back through the NativeAdCallback
 * methods: ready ads are stored as entries, possibly evicting an opened or expired one, and
 * listeners are told once minCount entries exist. dequeueAd rotates the entries, and the
 * PhasedLoadable callbacks cap how many stored ads may carry video.
 */
package com.belbelix.sdk.nativead;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.util.Printer;

import com.belbelix.sdk.base.InFeedCapacity;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.mediation.PhasedLoadable;
import com.belbelix.sdk.utils.ConnectionPolicy;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Keep
public class StreamAdSource implements NativeAdCallback, PhasedLoadable.Listener {
    /**
     * One pool per ad unit id, created on the first getInstance call and kept until removeInstance
     * drops it.
     */
    private static final HashMap<String, StreamAdSource> INSTANCES = new HashMap<>();
    /**
     * Shared comparator that ranks entries from best to worst to keep; onAdLoaded takes its
     * maximum as the eviction candidate.
     */
    @NonNull
    private static final EntityComparator COMPARATOR = new EntityComparator();

    @NonNull
    private final Runnable loadAdRunnable;
    @NonNull
    private final Handler handler;
    @NonNull
    private final String adUnitId;
    /**
     * Stored ready ads in rotation order: dequeueAd takes from the head and appends to the tail,
     * and onAdLoaded appends new ads.
     */
    @NonNull
    @VisibleForTesting
    List<Entity> entries;
    /**
     * Held weakly so the static instance map does not keep the context reachable; performLoadAd
     * does nothing once the reference is cleared or collected.
     */
    @Nullable
    @VisibleForTesting
    WeakReference<Context> weekContext;
    @NonNull
    @VisibleForTesting
    Settings settings;
    /**
     * Ads whose load has started but has not yet reported; a new batch starts only when this queue
     * is empty.
     */
    @NonNull
    @VisibleForTesting
    private final Deque<NativeAdImpl> loadingNativeAds;
    @NonNull
    private final NativeAdCallbacks adCallbacks = new NativeAdCallbacks();
    /**
     * Listeners are held weakly; a null listener is stored as an empty reference and skipped when
     * notifying.
     */
    @NonNull
    private final LinkedList<WeakReference<Listener>> listenerRefs = new LinkedList<>();
    @Nullable
    private NativeAdConfig nativeAdConfig;
    private boolean dynamicTemplate;
    /**
     * Upper bound on loads started per batch, recomputed by ConnectionPolicy.adjustCount from
     * maxCount whenever the context or settings change.
     */
    @VisibleForTesting
    private int threadCount;

    @UiThread
    private StreamAdSource(@NonNull final String adUnitId) {
        // Starts with default settings and an empty load queue. The no-argument Handler binds to
        // the calling thread's Looper, so the first getInstance call for an id must run on a
        // thread that has one.
        this(adUnitId, new Settings.Builder().build(), new ArrayDeque<NativeAdImpl>(),
                new Handler());
    }

    @UiThread
    @VisibleForTesting
    StreamAdSource(@NonNull final String adUnitId,
                   @NonNull final Settings settings,
                   @NonNull final Deque<NativeAdImpl> loadingNativeAds,
                   @NonNull final Handler handler) {
        this.handler = handler;
        this.adUnitId = adUnitId;
        // maxCount only sizes the initial backing array; the list itself is not bounded by it.
        this.entries = new ArrayList<>(settings.capacity.maxCount);
        this.settings = settings;
        this.loadingNativeAds = loadingNativeAds;
        // The same runnable is reused for every post made by tryLoadAd.
        this.loadAdRunnable = new Runnable() {
            @Override
            public void run() {
                performLoadAd();
            }
        };
    }

    /**
     * Matches by id and returns the queued instance, so a callback that carries an object with the
     * same id still resolves to the tracked ad; null means this pool did not start the load.
     */
    @Nullable
    private NativeAdImpl findLoadingAd(@NonNull final NativeAdImpl nativeAdImpl) {
        for (final NativeAdImpl loadingNativeAd : loadingNativeAds) {
            if (nativeAdImpl.id.equals(loadingNativeAd.id)) {
                return loadingNativeAd;
            }
        }
        return null;
    }

    /**
     * Counts stored, unopened entries whose adapter is phased and already has video, leaving out
     * the loadable being checked so it is not counted against its own limit.
     */
    private synchronized int getAvailableVideosCount(@NonNull final PhasedLoadable loadable) {
        int count = 0;
        for (final Entity entity : entries) {
            if (!entity.opened && entity.impl.adapter instanceof PhasedLoadable) {
                final PhasedLoadable phased = (PhasedLoadable) entity.impl.adapter;
                if (phased != loadable && phased.isVideoAvailable()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Obtain the {@link StreamAdSource} instance for this {@code adUnitId}.
     * In order to remove a {@link StreamAdSource} instance call {@link StreamAdSource#removeInstance(String)}.
     *
     * @param context  context to load ads with
     * @param adUnitId the ad unit identifier
     * @return the shared {@link StreamAdSource} instance
     */
    @RequiresPermission(value = Manifest.permission.ACCESS_NETWORK_STATE)
    @NonNull
    public static synchronized StreamAdSource getInstance(@NonNull final Context context, @NonNull final String adUnitId) {
        StreamAdSource instance = INSTANCES.get(adUnitId);
        if (instance == null) {
            instance = new StreamAdSource(adUnitId);
            INSTANCES.put(adUnitId, instance);
        }
        // The context is replaced on every call, even for an existing pool, and this also
        // recomputes threadCount.
        instance.setContext(context);
        return instance;
    }

    private synchronized void notifyAdsAvailable() {
        for (final WeakReference<Listener> weakReference : listenerRefs) {
            final Listener listener = weakReference.get();
            if (listener != null) {
                listener.onAdsAvailable();
            }
        }
    }

    /**
     * Runs on the handler thread after tryLoadAd posts loadAdRunnable.
     */
    private synchronized void performLoadAd() {
        final Context context = weekContext == null ? null : weekContext.get();

        if (context == null) {
            return;
        }

        // Batches never overlap: while any ad is still loading, the request is dropped and the
        // next batch waits for a later post.
        if (!loadingNativeAds.isEmpty()) {
            return;
        }

        // Free slots are used first; when the pool is full, only opened or expired entries count
        // as replaceable. Example: maxCount 3 with three entries, one opened and one expired,
        // gives 2.
        int availableCount = (settings.capacity.maxCount - entries.size());
        if (availableCount <= 0) {
            availableCount = 0;
            for (final Entity entity : entries) {
                if (entity.opened || entity.isExpired()) {
                    availableCount++;
                }
            }
        }

        // The queue is empty at this point, so this equals threadCount; with threadCount 1 the
        // example above starts just one load.
        final int loadingCount = threadCount - loadingNativeAds.size();
        if (availableCount > loadingCount) {
            availableCount = loadingCount;
        }

        if (availableCount > 0) {
            for (int i = 0; i < availableCount; i++) {
                // Uses the application context so loaded ads do not hold the caller's context;
                // this pool is passed as the phased-load listener and, next, set as the ad
                // callback.
                final NativeAdImpl nativeAdImpl = new NativeAdImpl(context.getApplicationContext(),
                        adUnitId, null, null, new StandaloneVisibilityChecker(), this,
                        nativeAdConfig, dynamicTemplate);
                nativeAdImpl.setCallback(StreamAdSource.this);

                // Loading starts only after the ad is queued, so its callbacks can find it through
                // findLoadingAd.
                if (loadingNativeAds.add(nativeAdImpl)) {
                    nativeAdImpl.loadMediation();
                }
            }
        }
    }

    @Keep
    @NonNull
    static synchronized StreamAdSource removeInstance(@NonNull final String adUnitId) {
        // Returns null when no pool exists for the id.
        return INSTANCES.remove(adUnitId);
    }

    private void tryLoadAd() {
        // Posting defers the fill to the handler, so the calling method finishes and releases the
        // lock before performLoadAd runs.
        handler.post(loadAdRunnable);
    }

    /**
     * Clearing the shared context reference stops future fills, and each stored ad is told its
     * activity is destroyed; the entries themselves stay in the list.
     */
    void clear() {
        final WeakReference<Context> weekContext = this.weekContext;
        if (weekContext != null) {
            weekContext.clear();
        }

        for (final Entity entity : entries) {
            entity.impl.onActivityDestroyed();
        }
    }

    /**
     * Dequeue a {@link NativeAd} instance that has not expired.
     * If no eligible ad to display exist, then a {@code null} object is returned.
     *
     * @return an eligible {@link NativeAd} instance or {@code null}
     */
    @Nullable
    public synchronized NativeAdImpl dequeueAd() {
        // A refill is posted on every request, whether or not an ad is returned.
        tryLoadAd();
        if (entries.isEmpty()) {
            return null;
        }

        // Round robin: the head leaves the list and returns to the tail with usageCount raised. An
        // expired head is not put back, so it is dropped and null is returned even if later
        // entries are still valid.
        final Entity entity = entries.remove(0);
        if (entity != null && !entity.isExpired()) {
            entity.usageCount++;
            entries.add(entity);
            return entity.impl;
        }
        return null;
    }

    /**
     * Writes a snapshot of the loading ads and then the entries, each nested four spaces deeper
     * than the header lines.
     */
    public void dump(@NonNull final Printer writer, @NonNull final String prefix) {
        writer.println(prefix + "StreamAdSource (adUnitId:" + adUnitId + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        writer.println(prefix + "  loadingNativeAds:");
        for (final NativeAdImpl it : loadingNativeAds) {
            it.dump(writer, prefix + "    ");
        }

        writer.println(prefix + "  entries:");
        for (final Entity it : entries) {
            it.impl.dump(writer, prefix + "    ");
        }
    }

    @VisibleForTesting
    static final class Settings {
        @NonNull
        final Capacity capacity;
        final long ttlMillis;

        @VisibleForTesting
        static final class Capacity {
            /**
             * minCount gates listener notification, maxCount bounds the pool and the load count,
             * and maxVideoCount caps stored ads that have video.
             */
            final int minCount, maxCount, maxVideoCount;

            @VisibleForTesting
            static class Builder {
                @Nullable
                private Integer min;
                @Nullable
                private Integer max;
                @Nullable
                private Integer maxVideo;

                Builder() {
                }

                /**
                 * Copies the three values as given; any that are null get defaults in build.
                 */
                Builder(@NonNull final InFeedCapacity val) {
                    this.min = val.min;
                    this.max = val.max;
                    this.maxVideo = val.maxVideo;
                }

                /**
                 * Fills missing values, so an empty builder gives min 1, max 3 and max video 2.
                 */
                @NonNull
                public Capacity build() {
                    if (min == null) {
                        min = 1;
                    }
                    if (max == null) {
                        max = 3;
                    }
                    if (maxVideo == null) {
                        maxVideo = 2;
                    }
                    return new Capacity(min, max, maxVideo);
                }
            }

            private Capacity(final int min, final int max, final int maxVideoCount) {
                this.minCount = min;
                this.maxCount = max;
                this.maxVideoCount = maxVideoCount;
            }
        }

        private Settings(@NonNull Capacity capacity, final long ttlMillis) {
            this.capacity = capacity;
            this.ttlMillis = ttlMillis;
        }

        static class Builder {

            @Nullable
            private Capacity.Builder capacity;
            @Nullable
            private Long ttlMillis;

            @NonNull
            Builder setCapacity(@Nullable InFeedCapacity val) {
                // Null discards any earlier capacity, so build falls back to the full defaults.
                capacity = val == null ? null : new Capacity.Builder(val);
                return this;
            }

            @NonNull
            Builder setTtlMillis(@Nullable Long val) {
                ttlMillis = val;
                return this;
            }

            @NonNull
            public Settings build() {
                if (capacity == null) {
                    capacity = new Capacity.Builder();
                }
                if (ttlMillis == null) {
                    // Default lifetime is 1800000 ms, thirty minutes.
                    ttlMillis = 1800000L;
                }
                return new Settings(capacity.build(), ttlMillis);
            }
        }
    }

    @VisibleForTesting
    static class Entity {
        @NonNull
        final NativeAdImpl impl;
        /**
         * Number of times dequeueAd has returned this ad; the comparator ranks entries with more
         * use as worse.
         */
        int usageCount;
        long expiryTime;
        boolean opened;

        Entity(@NonNull final NativeAdImpl impl, final long ttlMillis) {
            this(impl, false, 0, ttlMillis);
        }

        Entity(@NonNull final NativeAdImpl impl, final boolean opened, final int usageCount, final long ttlMillis) {
            this.impl = impl;
            this.opened = opened;
            this.usageCount = usageCount;
            // Expiry is fixed at creation on the elapsed-realtime clock, so wall-clock changes do
            // not move it and later ttl changes do not reach existing entries.
            this.expiryTime = SystemClock.elapsedRealtime() + ttlMillis;
        }

        /**
         * An entry already counts as expired at the exact expiry instant.
         */
        boolean isExpired() {
            return expiryTime <= SystemClock.elapsedRealtime();
        }
    }

    /**
     * Register an ad load notification to be signaled {@link Listener#onAdsAvailable()}
     * when capacity is reached as specified during initialization (see {@link InFeedCapacity#min}).
     *
     * @param callback an optional callback to receive notifications about {@link NativeAd}
     * @param listener an optional listener to be signaled when ads are available
     */
    public synchronized void loadAd(@Nullable final NativeAdCallback callback,
                                    @Nullable final Listener listener) {
        // Each call adds another registration, even for a listener or callback that is already
        // registered.
        listenerRefs.add(new WeakReference<>(listener));
        adCallbacks.add(callback);
        // Notifies right away if any entry is stored, without the minCount check that onAdLoaded
        // applies.
        if (!entries.isEmpty()) {
            notifyAdsAvailable();
        }
        tryLoadAd();
    }

    @Override
    public synchronized void onAdLoaded(@NonNull final NativeAd nativeAd) {
        final NativeAdImpl impl = findLoadingAd(((NativeAdImpl) nativeAd));
        if (impl == null) {
            return;
        }
        // A ready ad always gets a slot. If entries exist, the worst one is evicted only when it
        // is opened or expired; otherwise the new entry is just added. Example: entries {unopened
        // with usage 4, opened with usage 0} make the opened one the maximum, and it is removed.
        if (impl.isReady()) {
            if (!entries.isEmpty()) {
                final Entity worst = Collections.max(entries, COMPARATOR);
                if (worst.opened || worst.isExpired()) {
                    // The flag is reset on an evicted ad and set on each ad as it enters entries.
                    worst.impl.clearOnDestroy = false;
                    entries.remove(worst);
                }
            }

            impl.clearOnDestroy = true;
            entries.add(new Entity(impl, settings.ttlMillis));
        } else {
            // An ad that finishes without being ready is destroyed instead of stored.
            impl.destroy();
        }

        // Leaving the queue here lets the posted fill start a new batch once no other loads
        // remain.
        loadingNativeAds.remove(impl);
        tryLoadAd();

        // Listeners are notified after every load that leaves at least minCount entries, not only
        // the first time.
        if (entries.size() >= settings.capacity.minCount) {
            notifyAdsAvailable();
        }
        adCallbacks.onAdLoaded(nativeAd);
    }

    @Override
    public synchronized void onAdFailed(@NonNull final NativeAd nativeAdImpl,
                                        @NonNull final ResponseStatus status) {
        final NativeAdImpl impl = findLoadingAd(((NativeAdImpl) nativeAdImpl));
        if (impl == null) {
            return;
        }

        // The failed ad is released and dropped from the queue. No refill is posted here, so the
        // next batch waits for another call that reaches tryLoadAd.
        impl.onActivityDestroyed();
        loadingNativeAds.remove(impl);
        adCallbacks.onAdFailed(nativeAdImpl, status);
    }

    @Override
    public synchronized void onAdOpened(@NonNull final NativeAd nativeAd) {
        final NativeAdImpl impl = ((NativeAdImpl) nativeAd);
        // Opening makes the entry replaceable, so a fill is posted to load its successor.
        for (final Entity entry : entries) {
            if (impl.id.equals(entry.impl.id)) {
                entry.opened = true;
                tryLoadAd();
                break;
            }
        }

        adCallbacks.onAdOpened(nativeAd);
    }

    @Override
    public synchronized void onAdClicked(@NonNull final NativeAd nativeAd) {
        final NativeAdImpl impl = ((NativeAdImpl) nativeAd);
        for (final Entity entry : entries) {
            // A click on a stored, unopened ad counts as opening it, so callbacks get onAdOpened
            // before onAdClicked; the lock is reentrant, which allows the nested synchronized
            // call.
            if (impl.id.equals(entry.impl.id) && !entry.opened) {
                onAdOpened(nativeAd);
                break;
            }
        }
        adCallbacks.onAdClicked(nativeAd);
    }

    @Override
    public synchronized void onAdClosed(@NonNull final NativeAd nativeAd) {
        adCallbacks.onAdClosed(nativeAd);
    }

    @Override
    public synchronized void onAdCompleted(@NonNull final NativeAd nativeAd) {
        adCallbacks.onAdCompleted(nativeAd);
    }

    @RequiresPermission(value = Manifest.permission.ACCESS_NETWORK_STATE)
    @VisibleForTesting
    synchronized void setContext(@NonNull final Context context) {
        weekContext = new WeakReference<>(context);
        threadCount = ConnectionPolicy.adjustCount(context, settings.capacity.maxCount);
    }

    @RequiresPermission(value = Manifest.permission.ACCESS_NETWORK_STATE)
    public synchronized void setSettings(@Nullable final Long ttlMillis,
                                         @Nullable final InFeedCapacity capacity) {
        // Replaces all settings at once; a null argument reverts that part to its default instead
        // of keeping the previous value.
        settings = new Settings.Builder().setTtlMillis(ttlMillis).setCapacity(capacity).build();

        final Context context = weekContext == null ? null : weekContext.get();
        if (context != null) {
            // threadCount follows the new maxCount only while the context is alive; otherwise it
            // is updated on the next setContext.
            threadCount = ConnectionPolicy.adjustCount(context, settings.capacity.maxCount);
        }
    }

    public synchronized void setNativeAdConfig(@Nullable final NativeAdConfig nativeAdConfig) {
        this.nativeAdConfig = nativeAdConfig;
    }

    public synchronized void setDynamicTemplate(final boolean dynamicTemplate) {
        this.dynamicTemplate = dynamicTemplate;
    }

    /**
     * Membership is decided by id, not by object identity.
     */
    public synchronized boolean hasAd(@NonNull final NativeAdImpl impl) {
        for (final Entity entity : entries) {
            if (impl.id.equals(entity.impl.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void onResourcesLoaded(@NonNull final PhasedLoadable loadable) {
        // Decides whether an ad with loaded resources may keep video. If video is allowed and
        // fewer than maxVideoCount other stored ads have video, onVideoChecked finishes the check;
        // otherwise video is disabled and loading completes. Example: maxVideoCount 2 with two
        // such entries gives a count of 2, which is not less than 2, so video is disabled.
        if (loadable.isVideoAllowed()) {
            if (getAvailableVideosCount(loadable) < settings.capacity.maxVideoCount) {
                loadable.checkVideoAvailable(this);
            } else {
                loadable.setVideoAvailable(false);
                loadable.completeLoading();
            }
        } else {
            loadable.completeLoading();
        }
    }

    @Override
    public synchronized void onVideoChecked(boolean available, @NonNull final PhasedLoadable loadable) {
        // The count is taken again because entries may have changed while the video check ran.
        available = available && getAvailableVideosCount(loadable) < settings.capacity.maxVideoCount;
        loadable.setVideoAvailable(available);
        loadable.completeLoading();
    }

    /**
     * Fans each callback out to every registered NativeAdCallback, held weakly; cleared or null
     * references stay in the list and are skipped.
     */
    private static class NativeAdCallbacks implements NativeAdCallback {

        @NonNull
        private final LinkedList<WeakReference<NativeAdCallback>> list = new LinkedList<>();

        private synchronized void add(@Nullable NativeAdCallback val) {
            list.add(new WeakReference<>(val));
        }

        @Override
        public synchronized void onAdLoaded(@NonNull final NativeAd nativeAd) {
            for (final WeakReference<NativeAdCallback> ref : list) {
                final NativeAdCallback callback = ref.get();
                if (callback != null) {
                    callback.onAdLoaded(nativeAd);
                }
            }
        }

        @Override
        public synchronized void onAdFailed(@NonNull final NativeAd nativeAd, @NonNull final ResponseStatus status) {
            for (final WeakReference<NativeAdCallback> ref : list) {
                final NativeAdCallback callback = ref.get();
                if (callback != null) {
                    callback.onAdFailed(nativeAd, status);
                }
            }
        }

        @Override
        public synchronized void onAdOpened(@NonNull final NativeAd nativeAd) {
            for (final WeakReference<NativeAdCallback> ref : list) {
                final NativeAdCallback callback = ref.get();
                if (callback != null) {
                    callback.onAdOpened(nativeAd);
                }
            }
        }

        @Override
        public synchronized void onAdClicked(@NonNull final NativeAd nativeAd) {
            for (final WeakReference<NativeAdCallback> ref : list) {
                final NativeAdCallback callback = ref.get();
                if (callback != null) {
                    callback.onAdClicked(nativeAd);
                }
            }
        }

        @Override
        public synchronized void onAdClosed(@NonNull final NativeAd nativeAd) {
            for (final WeakReference<NativeAdCallback> ref : list) {
                final NativeAdCallback callback = ref.get();
                if (callback != null) {
                    callback.onAdClosed(nativeAd);
                }
            }
        }

        @Override
        public synchronized void onAdCompleted(@NonNull final NativeAd nativeAd) {
            for (final WeakReference<NativeAdCallback> ref : list) {
                final NativeAdCallback callback = ref.get();
                if (callback != null) {
                    callback.onAdCompleted(nativeAd);
                }
            }
        }
    }

    /**
     * Orders entries so that larger means worse: opened ranks above unopened, then expired above
     * fresh, then higher usageCount. Because the opened test comes first, an opened fresh entry
     * outranks an unopened expired one.
     */
    static class EntityComparator implements Comparator<Entity> {

        @Override
        public int compare(final Entity lhs, final Entity rhs) {
            if (lhs.opened && !rhs.opened) {
                return 1;
            } else if (!lhs.opened && rhs.opened) {
                return -1;
            } else if (lhs.isExpired() && !rhs.isExpired()) {
                return 1;
            } else if (!lhs.isExpired() && rhs.isExpired()) {
                return -1;
            }
            // Usage decides only when both flags match; equal usage returns 0.
            if (lhs.usageCount < rhs.usageCount) {
                return -1;
            } else if (lhs.usageCount > rhs.usageCount) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * The pool holds listeners weakly, so the owner must keep a listener reachable for it to go on
     * receiving notifications.
     */
    public interface Listener {

        /**
         * Signaled when ads are available after capacity is reached as specified during
         * initialization (see {@link InFeedCapacity#min}).
         */
        void onAdsAvailable();
    }
}
