/*
 * Wraps the library's extractor-based media source so that it is built only through reflection,
 * and only when that library is on the classpath. create checks for the class and returns null if
 * it is missing. The player later calls buildOrigin, which builds the origins of the factory
 * wrappers and then instantiates the library class with them. An optional caller listener reaches
 * the library as a dynamic proxy of its nested listener interface, created by the inner wrapper.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.util.Reflection;

import java.io.IOException;
import java.lang.reflect.Proxy;

@SuppressWarnings("WeakerAccess")
final class ExtractorMediaSource implements Marker.MediaSource {

    @NonNull
    private static final String REFERENCE = "com.google.android.exoplayer2.source.ExtractorMediaSource";

    @NonNull
    private final Uri uri;
    @NonNull
    private final Marker.DataSourceFactory dataSourceFactory;
    @NonNull
    private final Marker.ExtractorsFactory extractorsFactory;
    @NonNull
    private final Handler eventHandler;
    @Nullable
    private final EventListener eventListener;

    private ExtractorMediaSource(@NonNull Uri uri,
                                 @NonNull Marker.DataSourceFactory dataSourceFactory,
                                 @NonNull Marker.ExtractorsFactory extractorsFactory,
                                 @NonNull Handler eventHandler,
                                 @Nullable EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /**
     * Returns null instead of an instance when the library class cannot be found, so callers must
     * null-check the result before handing it to the player.
     */
    @Nullable
    static ExtractorMediaSource create(@NonNull Uri uri,
                                       @NonNull Marker.DataSourceFactory dataSourceFactory,
                                       @NonNull Marker.ExtractorsFactory extractorsFactory,
                                       @NonNull Handler eventHandler,
                                       @Nullable EventListener eventListener) {
        if (!isAvailable()) return null;
        return new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener);
    }

    private static boolean isAvailable() {
        return Reflection.classFound(REFERENCE);
    }

    /**
     * Each call creates a new library object. The constructor is looked up by the exact five
     * parameter types listed, so those classes and interfaces must all resolve, or a
     * ReflectiveOperationException propagates to the caller.
     */
    @NonNull
    @Override
    public Object buildOrigin() throws ReflectiveOperationException {
        final EventListenerWrapper eventListenerWrapper = new EventListenerWrapper(eventListener);
        return Reflection.instantiateClassWithConstructor(REFERENCE,
                new Class[]{Uri.class, Class.forName("com.google.android.exoplayer2.upstream.DataSource$Factory"),
                        Class.forName("com.google.android.exoplayer2.extractor.ExtractorsFactory"), Handler.class,
                        eventListenerWrapper.getOriginClass()},
                new Object[]{uri, dataSourceFactory.buildOrigin(), extractorsFactory.buildOrigin(),
                        eventHandler, eventListenerWrapper.buildOrigin()});
    }

    public interface EventListener {

        void onLoadError(IOException error);

    }

    /**
     * Turns the optional EventListener into an object of the library's listener type, through a
     * proxy whose invocation handler holds this listener.
     */
    private static class EventListenerWrapper {

        @NonNull
        private static final String REFERENCE = "com.google.android.exoplayer2.source.ExtractorMediaSource$EventListener";

        @Nullable
        private final EventListener eventListener;

        private EventListenerWrapper(@Nullable EventListener listener) {
            this.eventListener = listener;
        }

        /**
         * Resolved even when no listener is set, because the library constructor signature needs
         * the listener class whether or not the argument is null.
         */
        @NonNull
        private Class getOriginClass() throws ClassNotFoundException {
            return Class.forName(REFERENCE);
        }

        /**
         * A null listener yields a null argument rather than a proxy; otherwise the proxy is
         * defined in this class's loader.
         */
        @Nullable
        public Object buildOrigin() throws ReflectiveOperationException {
            return eventListener == null ? null : Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{getOriginClass()},
                    new MediaSourceListenerInvocationHandler(eventListener));
        }

    }

}
