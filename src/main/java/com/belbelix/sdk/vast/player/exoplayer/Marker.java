package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

/**
 * The ExoPlayer types the wrappers of this package stand for. Each wrapper builds its ExoPlayer
 * object ("origin") by reflection when it is needed, with buildOrigin().
 */
final class Marker {

    /**
     * Only a holder for the marker interfaces; never instantiated.
     */
    private Marker() {
    }

    /**
     * Every buildOrigin throws ReflectiveOperationException when an ExoPlayer class or member
     * can't be reached, as when the app doesn't bundle ExoPlayer.
     */
    interface BandwidthMeter {
        @NonNull
        Object buildOrigin() throws ReflectiveOperationException;
    }

    interface TransferListener {
        @NonNull
        Object buildOrigin() throws ReflectiveOperationException;
    }

    interface TrackSelectionFactory {
        @NonNull
        Object buildOrigin() throws ReflectiveOperationException;
    }

    interface TrackSelector {
        @NonNull
        Object buildOrigin() throws ReflectiveOperationException;
    }

    interface DataSourceFactory {
        @NonNull
        Object buildOrigin() throws ReflectiveOperationException;
    }

    interface ExtractorsFactory {
        @NonNull
        Object buildOrigin() throws ReflectiveOperationException;
    }

    interface MediaSource {
        @NonNull
        Object buildOrigin() throws ReflectiveOperationException;
    }
}
