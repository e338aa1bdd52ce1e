package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Behind a proxy of ExoPlayer's Player.EventListener: passes each callback, by name, on to a
 * {@link SimpleExoPlayer.EventListener}, the playback error wrapped in an {@link ExoPlayerError}.
 * Callbacks this SDK doesn't know are ignored.
 */
class EventListenerInvocationHandler implements InvocationHandler {

    @NonNull
    private final SimpleExoPlayer.EventListener listener;

    EventListenerInvocationHandler(@NonNull final SimpleExoPlayer.EventListener listener) {
        this.listener = listener;
    }

    /**
     * Answers the Object methods of a listener proxy (it is kept in sets by the player).
     *
     * @return the answer, or null when the method is not one of Object's.
     */
    @Nullable
    static Object invokeObjectMethod(@NonNull final Object proxy, @NonNull final Method method,
                                     @Nullable final Object[] args) {
        // equals, hashCode and toString go by the proxy's identity, so the player can find and
        // remove this proxy in its listener sets.
        switch (method.getName()) {
            case "equals":
                // Equal only to this same proxy, even if another proxy wraps the same listener.
                return args != null && args.length == 1 && proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            default:
                return null;
        }
    }

    /**
     * Null when args is null or has no element at index, instead of throwing.
     */
    @Nullable
    static Object arg(@Nullable final Object[] args, final int index) {
        return args != null && args.length > index ? args[index] : null;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        // Object's methods are answered first. Otherwise hashCode would fall through the name
        // switch and return null, which the proxy can't unbox to an int.
        if (method.getDeclaringClass() == Object.class) {
            return invokeObjectMethod(proxy, method, args);
        }
        // Matched by method name only, so every overload of a name reaches the same branch.
        switch (method.getName()) {
            case "onTimelineChanged":
                listener.onTimelineChanged(arg(args, 0), arg(args, 1));
                break;
            case "onTracksChanged":
                listener.onTracksChanged(arg(args, 0), arg(args, 1));
                break;
            case "onLoadingChanged":
                listener.onLoadingChanged((Boolean) arg(args, 0));
                break;
            case "onPlayerStateChanged":
                listener.onPlayerStateChanged((Boolean) arg(args, 0), (Integer) arg(args, 1));
                break;
            case "onRepeatModeChanged":
                listener.onRepeatModeChanged((Integer) arg(args, 0));
                break;
            case "onPlayerError":
                // The listener gets an ExoPlayerError instead of the reflected ExoPlayer
                // exception.
                listener.onPlayerError(new ExoPlayerError((Throwable) arg(args, 0)));
                break;
            case "onPositionDiscontinuity":
                listener.onPositionDiscontinuity();
                break;
            case "onPlaybackParametersChanged":
                listener.onPlaybackParametersChanged(arg(args, 0));
                break;
            default:
                break;
        }
        // The listener callbacks return void, so null is returned for all of them.
        return null;
    }
}
