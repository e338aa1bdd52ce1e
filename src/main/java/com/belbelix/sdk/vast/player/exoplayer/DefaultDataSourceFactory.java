package com.belbelix.sdk.vast.player.exoplayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

/**
 * Wrapper for com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
 *
 */
final class DefaultDataSourceFactory implements Marker.DataSourceFactory {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.upstream.DefaultDataSourceFactory";

    @NonNull
    private final Context context;

    @NonNull
    private final Marker.TransferListener transferListener;

    @NonNull
    private final Marker.DataSourceFactory baseDataSourceFactory;

    /**
     * @param context the context
     * @param transferListener object that receives bandwidth measurement events from the data source
     * @param baseDataSourceFactory the base data source factory
     */
    private DefaultDataSourceFactory(@NonNull final Context context,
                                     @NonNull final Marker.TransferListener transferListener,
                                     @NonNull final Marker.DataSourceFactory baseDataSourceFactory) {

        this.context = context;
        this.transferListener = transferListener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    /**
     * @param context the context
     * @param transferListener object that receives bandwidth measurement events from the data source
     * @param baseDataSourceFactory the base data source factory
     * @return non-null instance of {@link DefaultDataSourceFactory}
     *  if origin class was found; null otherwise.
     */
    @Nullable
    static DefaultDataSourceFactory createIfAvailable(@NonNull final Context context,
                                                      @NonNull final Marker.TransferListener transferListener,
                                                      @NonNull final Marker.DataSourceFactory baseDataSourceFactory) {
        if (!isAvailable()) {
            return null;
        }

        // Only this class is checked. TransferListener and DataSource$Factory are resolved in
        // buildOrigin and can still throw ClassNotFoundException there.
        return new DefaultDataSourceFactory(context, transferListener, baseDataSourceFactory);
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
        // Order and types must match the origin constructor exactly: Context, TransferListener,
        // DataSource.Factory. Interface types are used because the lookup is by declared parameter
        // types, not by the runtime classes of the values.
        final Class[] constructorParamTypes = {
                Context.class,
                Class.forName("com.google.android.exoplayer2.upstream.TransferListener"),
                Class.forName("com.google.android.exoplayer2.upstream.DataSource$Factory")
        };
        // Values follow the same order as the types. Both nested wrappers are built here, so one
        // call builds the whole chain down to the HTTP factory.
        final Object[] constructorParamValues = {
                this.context,
                this.transferListener.buildOrigin(),
                this.baseDataSourceFactory.buildOrigin()
        };
        return Reflection.instantiateClassWithConstructor(
                REFERENCE,
                constructorParamTypes,
                constructorParamValues
        );
    }

}
