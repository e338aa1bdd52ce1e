package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

/**
 * Reflective wrapper for ExoPlayerFactory; only its static newSimpleInstance is used.
 */
final class ExoPlayerFactory {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.ExoPlayerFactory";

    /**
     * Empty constructor.
     */
    private ExoPlayerFactory() {}

    /**
     * @param context the context
     * @param trackSelector the track selector for the player
     * @return a new {@link SimpleExoPlayer} instance; null if the origin class is missing
     * or the player could not be created.
     */
    @Nullable
    static SimpleExoPlayer newSimpleExoPlayer(@NonNull final Context context,
                                              @NonNull final Marker.TrackSelector trackSelector) {

        if (!isAvailable()) {
            return null;
        }

        try {
            final Class exoPlayerFactoryClass = Class.forName(REFERENCE);
            final Class trackSelectorClass = Class.forName("com.google.android.exoplayer2.trackselection.TrackSelector");
            // A null target plus setStatic invokes the static newSimpleInstance(Context,
            // TrackSelector) on the factory class.
            final Object simpleExoPlayerOrigin = new Reflection.MethodBuilder(null, "newSimpleInstance")
                .setStatic(exoPlayerFactoryClass)
                .addParam(Context.class, context)
                .addParam(trackSelectorClass, trackSelector.buildOrigin())
                .execute();
            return new SimpleExoPlayer(simpleExoPlayerOrigin);
        } catch (final Exception exception) {
            return null;
        }
    }

    /**
     * Checks whether origin class is available.
     *
     * @return true if origin class was found, false otherwise.
     */
    private static boolean isAvailable() {
        return Reflection.classFound(REFERENCE);
    }
}
