/*
 * Forwards the video callbacks of a reflective proxy to the SDK's listener by matching the method
 * name and unboxing each argument from the Object array. Object methods get identity-based answers
 * from the shared helper, and unknown names are ignored.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import static com.belbelix.sdk.vast.player.exoplayer.EventListenerInvocationHandler.arg;

/**
 * Behind a proxy of ExoPlayer's SimpleExoPlayer.VideoListener: passes each callback, by name, on
 * to a {@link SimpleExoPlayer.VideoListener}.
 */
class VideoListenerInvocationHandler implements InvocationHandler {

    @NonNull
    private final SimpleExoPlayer.VideoListener listener;

    VideoListenerInvocationHandler(@NonNull final SimpleExoPlayer.VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        // Without this branch, hashCode on the proxy would return null, which can't be unboxed to
        // the int the caller expects.
        if (method.getDeclaringClass() == Object.class) {
            return EventListenerInvocationHandler.invokeObjectMethod(proxy, method, args);
        }
        switch (method.getName()) {
            case "onVideoSizeChanged":
                // Each argument arrives boxed in the array and is cast back to Integer or Float;
                // arg returns null for an index past the end of the array.
                listener.onVideoSizeChanged((Integer) arg(args, 0), (Integer) arg(args, 1),
                        (Integer) arg(args, 2), (Float) arg(args, 3));
                break;
            case "onRenderedFirstFrame":
                listener.onRenderedFirstFrame();
                break;
            case "onVideoTracksDisabled":
                listener.onVideoTracksDisabled();
                break;
            default:
                break;
        }
        // Every forwarded callback is void, so null is the return value for all non-Object
        // methods.
        return null;
    }
}
