/*
 * Receives every call made on a reflective proxy of the media source listener and forwards only
 * the load error to the SDK-side listener. Object methods get identity-based answers from the
 * shared helper, and any other callback returns null and does nothing.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import static com.belbelix.sdk.vast.player.exoplayer.EventListenerInvocationHandler.arg;

/**
 * Behind a proxy of ExoPlayer's ExtractorMediaSource.EventListener: passes the load error on to an
 * {@link ExtractorMediaSource.EventListener}.
 */
class MediaSourceListenerInvocationHandler implements InvocationHandler {

    @NonNull
    private final ExtractorMediaSource.EventListener listener;

    MediaSourceListenerInvocationHandler(@NonNull final ExtractorMediaSource.EventListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        // Checked before the name match, so equals, hashCode and toString on the proxy get real
        // answers instead of null.
        if (method.getDeclaringClass() == Object.class) {
            return EventListenerInvocationHandler.invokeObjectMethod(proxy, method, args);
        }
        if ("onLoadError".equals(method.getName())) {
            // The cast expects the first argument to be an IOException; when args is null or
            // empty, arg gives null and the listener receives null.
            listener.onLoadError((IOException) arg(args, 0));
        }
        return null;
    }
}
