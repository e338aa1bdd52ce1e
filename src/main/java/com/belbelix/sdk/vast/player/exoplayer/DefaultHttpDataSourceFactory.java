package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

/**
 * Wrapper for com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
 *
 */
final class DefaultHttpDataSourceFactory implements Marker.DataSourceFactory {

    /**
     * Public, unlike the other wrappers' references, so code outside this class can refer to it.
     */
    @NonNull
    public static final String REFERENCE = "com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory";

    @NonNull
    private final String userAgent;

    @NonNull
    private final Marker.TransferListener transferListener;

    /**
     * @param userAgent User-Agent string that should be used.
     * @param transferListener the transfer listener being passed to the data source
     */
    private DefaultHttpDataSourceFactory(@NonNull final String userAgent,
                                         @NonNull final Marker.TransferListener transferListener) {
        this.userAgent = userAgent;
        this.transferListener = transferListener;
    }

    /**
     * @param userAgent a User-Agent string that should be used
     * @param transferListener the transfer listener being passed to the data source
     * @return non-null instance of {@link DefaultHttpDataSourceFactory}
     *  if origin class was found; null otherwise.
     */
    @Nullable
    static DefaultHttpDataSourceFactory createIfAvailable(@NonNull final String userAgent,
                                                          @NonNull final Marker.TransferListener transferListener) {
        if (!isAvailable()) {
            return null;
        }

        // The user agent is not checked here. The only caller passes the non-null result of
        // Util.buildUserAgent.
        return new DefaultHttpDataSourceFactory(userAgent, transferListener);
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
        // Constructor lookup is by exact declared types, in this order: String, then the
        // TransferListener interface.
        final Class[] constructorParamTypes = {
                String.class,
                Class.forName("com.google.android.exoplayer2.upstream.TransferListener")
        };
        // The listener's origin is built on each call, and its exceptions pass through unchanged.
        final Object[] constructorParamValues = {
                this.userAgent,
                this.transferListener.buildOrigin()
        };
        return Reflection.instantiateClassWithConstructor(
                REFERENCE,
                constructorParamTypes,
                constructorParamValues
        );
    }

}
