package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.player.VideoPlayer;

/**
 * Exposes a factory method to create instances of {@link VideoPlayer}
 * based on a reflective wrapper for the ExoPlayer library.
 */
public final class BelbelixExoPlayerFactory {

    /**
     * Only the base passed to Util.buildUserAgent; the full user agent is derived from it together
     * with the context.
     */
    @NonNull
    private static final String BASE_USER_AGENT = "Belbelix_SDK";

    private BelbelixExoPlayerFactory() {
    }

    /**
     * @param context the context
     * @param transferListener object that receives bandwidth measurement events from the data source
     * @return a non-null instance of {@link ExoPlayer.MediaSourceFactory} if all
     * the necessary stuff was successfully instantiated; null otherwise.
     */
    @Nullable
    private static ExoPlayer.MediaSourceFactory createMediaSourceFactory(@NonNull final Context context,
                                                                         @NonNull final Marker.TransferListener transferListener) {

        // Produce a Data Source factory to pass to the media source.
        final String userAgent = Util.buildUserAgent(context, BASE_USER_AGENT);
        // Without a user agent no HTTP source can be built, so the whole media source factory is
        // abandoned.
        if (userAgent == null) {
            return null;
        }

        final DefaultHttpDataSourceFactory baseDataSourceFactory = DefaultHttpDataSourceFactory.createIfAvailable(userAgent, transferListener);
        if (baseDataSourceFactory == null) {
            return null;
        }

        // The HTTP factory becomes the base that this default factory wraps; both are given the
        // same transfer listener.
        final DefaultDataSourceFactory dataSourceFactory = DefaultDataSourceFactory.createIfAvailable(context, transferListener, baseDataSourceFactory);

        // Produce an Extractors Factory instance to pass to the media source.
        final DefaultExtractorsFactory extractorsFactory = DefaultExtractorsFactory.createIfAvailable();
        // Both wrappers must exist; if either class is missing, no media source factory is
        // created.
        if (dataSourceFactory == null || extractorsFactory == null) {
            return null;
        }

        // Source events are posted to a main-thread handler; no event listener is passed.
        return new ExtractorMediaSourceFactory(
                dataSourceFactory,
                extractorsFactory,
                new Handler(Looper.getMainLooper()),
                null
        );
    }

    /**
     * @param context the context
     * @param bandwidthMeter bandwidth meter implementation
     * @return a non-null instance of {@link SimpleExoPlayer} if all the necessary
     * stuff was successfully created; null otherwise.
     */
    @Nullable
    private static SimpleExoPlayer createSimpleExoPlayer(@NonNull final Context context,
                                                         @NonNull final Marker.BandwidthMeter bandwidthMeter) {

        // Create a default TrackSelector.
        final AdaptiveTrackSelectionFactory trackSelectionFactory = AdaptiveTrackSelectionFactory.createIfAvailable(bandwidthMeter);
        // Each step returns null on a missing class, so the caller gets null instead of an
        // exception.
        if (trackSelectionFactory == null) {
            return null;
        }

        final DefaultTrackSelector trackSelector = DefaultTrackSelector.createIfAvailable(trackSelectionFactory);
        if (trackSelector == null) {
            return null;
        }

        // Create a player instance.
        return ExoPlayerFactory.newSimpleExoPlayer(context, trackSelector);
    }

    /**
     * Returns null below JELLY_BEAN or when any needed ExoPlayer class is missing; callers must
     * handle null.
     */
    @Nullable
    public static VideoPlayer newInstance(@NonNull final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // not supported on lower versions
            return null;
        }

        // This one wrapper is the track selection's bandwidth meter and also the data sources'
        // transfer listener, since it implements both markers.
        final DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.createIfAvailable();
        if (bandwidthMeter == null) {
            return null;
        }

        final SimpleExoPlayer simpleExoPlayer = createSimpleExoPlayer(context, bandwidthMeter);
        if (simpleExoPlayer == null) {
            return null;
        }

        final ExoPlayer.MediaSourceFactory mediaSourceFactory = createMediaSourceFactory(
                context,
                bandwidthMeter
        );
        if (mediaSourceFactory == null) {
            return null;
        }

        return new ExoPlayer(
                simpleExoPlayer,
                mediaSourceFactory
        );
    }

    /**
     * Creates a default implementation of media source.
     */
    private static class ExtractorMediaSourceFactory implements ExoPlayer.MediaSourceFactory {

        @NonNull
        final private Marker.DataSourceFactory dataSourceFactory;

        @NonNull
        final private Marker.ExtractorsFactory extractorsFactory;

        @NonNull
        final private Handler eventHandler;

        @Nullable
        final private ExtractorMediaSource.EventListener eventListener;

        /**
         * @param dataSourceFactory data source factory; not null
         * @param extractorsFactory extractors factory; not null
         * @param eventHandler a handler to use when delivering events to listener;  not null
         * @param eventListener a listener of source events; null if no listener is available
         */
        private ExtractorMediaSourceFactory(@NonNull final Marker.DataSourceFactory dataSourceFactory,
                                            @NonNull final Marker.ExtractorsFactory extractorsFactory,
                                            @NonNull final Handler eventHandler,
                                            @Nullable final ExtractorMediaSource.EventListener eventListener) {

            this.dataSourceFactory = dataSourceFactory;
            this.extractorsFactory = extractorsFactory;
            this.eventHandler = eventHandler;
            this.eventListener = eventListener;
        }

        /**
         * Creates a media source for a given Uri.
         * @param uri a content URL
         * @return an instance of {@link Marker.MediaSource}
         * @throws NullPointerException if MediaSource instantiation failed
         */
        @NonNull
        @Override
        public Marker.MediaSource create(@NonNull final Uri uri) {
            final ExtractorMediaSource extractorMediaSource = ExtractorMediaSource.create(
                    uri,
                    dataSourceFactory,
                    extractorsFactory,
                    eventHandler,
                    eventListener
            );
            // A null here becomes an exception so create keeps its non-null contract.
            if (extractorMediaSource == null) {
                throw new NullPointerException("Couldn't instantiate MediaSource");
            }

            return extractorMediaSource;
        }
    }
}
