/*
 * Wraps an ExoPlaybackException held as a plain Throwable and maps its error type to the SDK's
 * integer codes. The library's TYPE_SOURCE and TYPE_RENDERER constants are read by reflection in
 * static initializers. If the class or a field is missing, the resulting IllegalStateException
 * makes class initialization fail. The instance's type field is read again on each getType call.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.player.PlayerError;

import java.lang.reflect.Field;

/**
 * Platform specific
 * Wrapper for com.google.android.exoplayer2.ExoPlaybackException
 * <p>
 * An exception thrown when ExoPlayer encounters an error during
 * playback.
 */
public class ExoPlayerError implements PlayerError {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.ExoPlaybackException";

    /**
     * These values are resolved once, when the class is loaded. Any exception thrown here surfaces
     * as an ExceptionInInitializerError on first use of the class.
     */
    private final static int TYPE_SOURCE = getTypeSourceValue();
    private final static int TYPE_RENDERER = getTypeRendererValue();

    @NonNull
    private final Throwable exoPlaybackException;

    ExoPlayerError(@NonNull final Throwable exoPlayerError) {
        this.exoPlaybackException = exoPlayerError;
    }

    /**
     * Uses getField, so only public fields are found. A null instance reads a static field, and
     * any reflective failure is rethrown as an IllegalStateException that names the field.
     */
    private static int getFieldValue(@NonNull final String name,
                                     @NonNull final Class playbackExceptionClass,
                                     @Nullable final Object instance) {
        try {
            final Field field = playbackExceptionClass.getField(name);
            return field.getInt(instance);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to get value from field [" + name + "]", e);
        }
    }

    private static Class getOriginClass() {
        try {
            // check if EXOPlayer library is present in project dependencies
            return Class.forName(REFERENCE);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Failed to find a class [" + REFERENCE + "]");
        }
    }

    private static int getStaticFieldValue(@NonNull final String name,
                                           @NonNull final Class playbackExceptionClass) {
        return getFieldValue(name, playbackExceptionClass, null);
    }

    private int getTypeFromOrigin() {
        // If the wrapped throwable is not an instance of the origin class, getInt fails, and that
        // failure is rethrown as an IllegalStateException.
        return getFieldValue("type", getOriginClass(), this.exoPlaybackException);
    }

    private static int getTypeRendererValue() {
        return getStaticFieldValue("TYPE_RENDERER", getOriginClass());
    }

    private static int getTypeSourceValue() {
        return getStaticFieldValue("TYPE_SOURCE", getOriginClass());
    }

    @Override
    public int getType() {
        // Source errors map to 0, renderer errors map to 1, and every other library type maps to
        // 4. For example, an origin type equal to TYPE_RENDERER returns 1.
        final int originType = getTypeFromOrigin();
        if (originType == TYPE_SOURCE) {
            return 0;
        } else if (originType == TYPE_RENDERER) {
            return 1;
        } else {
            return 4;
        }
    }
}
