package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

import java.lang.reflect.InvocationTargetException;

/**
 * Wrapper for com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
 *
 */
final class DefaultBandwidthMeter implements Marker.BandwidthMeter, Marker.TransferListener {

    /**
     * Looked up by name only, and checked with Reflection.classFound before any wrapper is
     * created.
     */
    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.upstream.DefaultBandwidthMeter";

    /**
     * Empty constructor.
     */
    private DefaultBandwidthMeter() {}

    /**
     * @return non-null instance of {@link DefaultBandwidthMeter}
     * if origin class was found; null otherwise.
     */
    @Nullable
    static DefaultBandwidthMeter createIfAvailable() {
        if (!isAvailable()) {
            return null;
        }

        // The wrapper holds no state; every origin comes from buildOrigin.
        return new DefaultBandwidthMeter();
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
     * Creates a new instance of {@link #REFERENCE}.
     *
     * @return a non-null instance of {@link #REFERENCE} if origin class was found and created successfully.
     * @throws InstantiationException if origin class was found; instantiating failed, though.
     */
    @NonNull
    @Override
    public Object buildOrigin() throws
            ClassNotFoundException,
            InvocationTargetException,
            NoSuchMethodException,
            InstantiationException,
            IllegalAccessException {

        // Needs a no-argument constructor on the origin class. All declared exceptions are
        // subtypes of ReflectiveOperationException.
        return Reflection.instantiateClassWithEmptyConstructor(REFERENCE);
    }


}
