package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

/**
 * Wrapper for com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
 *
 */
final class DefaultExtractorsFactory implements Marker.ExtractorsFactory {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.extractor.DefaultExtractorsFactory";

    /**
     * Empty constructor.
     */
    private DefaultExtractorsFactory() {}

    /**
     * @return non-null instance of {@link DefaultExtractorsFactory}
     * if origin class was found; null otherwise.
     */
    @Nullable
    static DefaultExtractorsFactory createIfAvailable() {
        if (!isAvailable()) {
            return null;
        }

        // Stateless wrapper, created only after the class check passes.
        return new DefaultExtractorsFactory();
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
     * @throws ReflectiveOperationException if origin class was found; instantiating failed, though.
     */
    @NonNull
    @Override
    public Object buildOrigin() throws ReflectiveOperationException {
        // Needs a no-argument constructor on the origin class. Nothing is cached, so each call
        // asks Reflection again.
        return Reflection.instantiateClassWithEmptyConstructor(REFERENCE);
    }
}
