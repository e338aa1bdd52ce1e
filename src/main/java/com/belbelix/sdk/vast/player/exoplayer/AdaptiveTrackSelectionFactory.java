package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

/**
 * Wrapper for com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory
 *
 */
final class AdaptiveTrackSelectionFactory implements Marker.TrackSelectionFactory {

    /**
     * Binary name with '$' because Factory is a nested class; Class.forName does not accept the
     * dotted source form.
     */
    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection$Factory";

    @NonNull
    private final Marker.BandwidthMeter bandwidthMeter;

    /**
     * @param bandwidthMeter  bandwidth meter implementation; not null.
     */
    private AdaptiveTrackSelectionFactory(@NonNull final Marker.BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    /**
     * @param bandwidthMeter bandwidth meter implementation; not null.
     * @return non-null instance of AdaptiveTrackSelection.Factory if origin class was found;
     * null otherwise.
     */
    @Nullable
    static AdaptiveTrackSelectionFactory createIfAvailable(@NonNull final Marker.BandwidthMeter bandwidthMeter) {
        if (!isAvailable()) {
            return null;
        }

        // Only the outer class is checked here. The BandwidthMeter interface is resolved later, in
        // buildOrigin, and can still throw there.
        return new AdaptiveTrackSelectionFactory(bandwidthMeter);
    }

    /**
     * Checks whether origin class is available.
     *
     * @return true if origin class was found, false otherwise.
     */
    private static boolean isAvailable() {
        return Reflection.classFound(REFERENCE);
    }

    /**
     * Creates a new instance of {@link #REFERENCE} via constructor with bandwidth meter
     * ({@link #bandwidthMeter}) as a parameter.
     *
     * @return a non-null instance of {@link #REFERENCE} if origin class was found and created successfully.
     * @throws ReflectiveOperationException if origin class was found; instantiating failed, though.
     */
    @NonNull
    @Override
    public Object buildOrigin() throws ReflectiveOperationException {
        // The parameter type must be the BandwidthMeter interface the origin constructor declares,
        // not the concrete meter class, or the constructor lookup fails.
        final Class[] constructorParamTypes = {
                Class.forName("com.google.android.exoplayer2.upstream.BandwidthMeter")
        };
        // The wrapped meter's origin is built on every call, and any exception from building it
        // passes to the caller.
        final Object[] constructorParamValues = {
                this.bandwidthMeter.buildOrigin()
        };
        return Reflection.instantiateClassWithConstructor(
                REFERENCE,
                constructorParamTypes,
                constructorParamValues
        );
    }
}
