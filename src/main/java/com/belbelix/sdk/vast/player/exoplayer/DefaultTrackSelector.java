package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

/**
 * Wrapper for com.google.android.exoplayer2.trackselection.DefaultTrackSelector
 *
 */
final class DefaultTrackSelector implements Marker.TrackSelector {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.trackselection.DefaultTrackSelector";

    /**
     * Any TrackSelectionFactory wrapper is accepted here, whatever the field name; it only has to
     * build a TrackSelection$Factory origin.
     */
    @NonNull
    private final Marker.TrackSelectionFactory adaptiveTrackSelectionFactory;

    /**
     * @param adaptiveTrackSelectionFactory the track selection factory.
     */
    private DefaultTrackSelector(@NonNull final Marker.TrackSelectionFactory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    /**
     * @param adaptiveTrackSelectionFactory the track selection factory.
     * @return non-null instance of {@link DefaultTrackSelector}
     *  if origin class was found; null otherwise.
     */
    @Nullable
    static DefaultTrackSelector createIfAvailable(@NonNull final Marker.TrackSelectionFactory adaptiveTrackSelectionFactory) {
        if (!isAvailable()) {
            return null;
        }

        return new DefaultTrackSelector(adaptiveTrackSelectionFactory);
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
     * Creates a new instance of {@link #REFERENCE} via constructor with a single
     * TrackSelection.Factory parameter type.
     *
     * @return a non-null instance of {@link #REFERENCE} if origin class was found and created successfully.
     * @throws ReflectiveOperationException if origin class was found; instantiating failed, though.
     */
    @NonNull
    @Override
    public Object buildOrigin() throws ReflectiveOperationException {
        // The parameter type is the TrackSelection$Factory interface, so the concrete factory
        // origin still matches the declared constructor.
        final Class[] constructorParamTypes = {
                Class.forName("com.google.android.exoplayer2.trackselection.TrackSelection$Factory")
        };
        // Building the selection factory also builds its bandwidth meter origin, so one call
        // resolves the whole selection chain.
        final Object[] constructorParamValues = {
                this.adaptiveTrackSelectionFactory.buildOrigin()
        };
        return Reflection.instantiateClassWithConstructor(
                REFERENCE,
                constructorParamTypes,
                constructorParamValues
        );
    }

}
