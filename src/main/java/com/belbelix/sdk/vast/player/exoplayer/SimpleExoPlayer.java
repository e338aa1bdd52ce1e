/*
 * Drives a library player instance that is held only as an Object, calling its methods by name
 * through the reflection helper. Every call is wrapped, so any failure surfaces as an
 * IllegalStateException naming the method, including a missing method or a bad cast of the result.
 * Listeners are adapted in the other direction: the caller implements the nested interfaces, and
 * addListener and setVideoListener hand the library a proxy of its own listener type whose
 * invocation handler holds the caller's object. prepare is where a wrapped media source is turned
 * into its library object.
 */
package com.belbelix.sdk.vast.player.exoplayer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.belbelix.sdk.vast.util.Reflection;

import java.lang.reflect.Proxy;

@SuppressWarnings("WeakerAccess")
final class SimpleExoPlayer {

    @NonNull
    private static final String VIDEO_LISTENER_REFERENCE = "com.google.android.exoplayer2.SimpleExoPlayer$VideoListener";
    @NonNull
    private static final String EVENT_LISTENER_REFERENCE = "com.google.android.exoplayer2.Player$EventListener";

    @NonNull
    private final Object originSimpleExoPlayer;

    /**
     * The object is expected to be a library player instance; nothing checks its type, so a
     * mismatch shows up only when a later call fails.
     */
    SimpleExoPlayer(@NonNull Object originSimpleExoPlayer) {
        this.originSimpleExoPlayer = originSimpleExoPlayer;
    }

    /**
     * Keeps the underlying cause so the original reflection error stays visible in the stack
     * trace.
     */
    @NonNull
    private static IllegalStateException createException(@NonNull String method, @NonNull Exception e) {
        return new IllegalStateException("Failed to call [" + method + "] method", e);
    }

    /**
     * Pausing is expressed as clearing play-when-ready rather than as a separate library call.
     */
    void pause() {
        setPlayWhenReady(false);
    }

    void setVolume(float volume) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "setVolume")
                    .addParam(float.class, volume)
                    .execute();
        } catch (Exception e) {
            throw createException("setVolume", e);
        }
    }

    void seekTo(long seek) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "seekTo")
                    .addParam(long.class, seek)
                    .execute();
        } catch (Exception e) {
            throw createException("seekTo", e);
        }
    }

    void setVideoSurface(@Nullable Surface surface) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "setVideoSurface")
                    .addParam(Surface.class, surface)
                    .execute();
        } catch (Exception e) {
            throw createException("setVideoSurface", e);
        }
    }

    /**
     * buildOrigin runs here, so each prepare constructs a fresh library media source; a failing
     * build is rethrown as an IllegalStateException.
     */
    void prepare(@NonNull Marker.MediaSource mediaSource) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "prepare")
                    .addParam(Class.forName("com.google.android.exoplayer2.source.MediaSource"), mediaSource.buildOrigin())
                    .execute();
        } catch (Exception e) {
            throw createException("prepare", e);
        }
    }

    /**
     * The parameter type given is the resolved library interface, not the proxy's generated class,
     * so the method lookup matches the declared signature. A null listener is passed through as
     * null.
     */
    void addListener(@Nullable EventListener eventListener) {
        try {
            final Class eventListenerClass = Class.forName(EVENT_LISTENER_REFERENCE);
            final Object eventListenerProxy = eventListener == null ? null :
                    Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class[]{eventListenerClass},
                            new EventListenerInvocationHandler(eventListener));
            new Reflection.MethodBuilder(originSimpleExoPlayer, "addListener")
                    .addParam(eventListenerClass, eventListenerProxy)
                    .execute();
        } catch (Exception e) {
            throw createException("addListener", e);
        }
    }

    /**
     * Uses the same proxy scheme as addListener, but with the player's nested video listener type;
     * null is passed through as null.
     */
    void setVideoListener(@Nullable VideoListener videoListener) {
        try {
            final Class videoListenerClass = Class.forName(VIDEO_LISTENER_REFERENCE);
            final Object videoListenerProxy = videoListener == null ? null :
                    Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class[]{videoListenerClass},
                            new VideoListenerInvocationHandler(videoListener));
            new Reflection.MethodBuilder(originSimpleExoPlayer, "setVideoListener")
                    .addParam(videoListenerClass, videoListenerProxy)
                    .execute();
        } catch (Exception e) {
            throw createException("setVideoListener", e);
        }
    }

    void setPlayWhenReady(boolean playWhenReady) {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "setPlayWhenReady")
                    .addParam(boolean.class, playWhenReady)
                    .execute();
        } catch (Exception e) {
            throw createException("setPlayWhenReady", e);
        }
    }

    /**
     * The boxed result is cast and unboxed inside the try, so an unexpected type or a null result
     * is also reported as an IllegalStateException.
     */
    long getDuration() {
        try {
            return (Long) new Reflection.MethodBuilder(originSimpleExoPlayer, "getDuration")
                    .execute();
        } catch (Exception e) {
            throw createException("getDuration", e);
        }
    }

    void release() {
        try {
            new Reflection.MethodBuilder(originSimpleExoPlayer, "release")
                    .execute();
        } catch (Exception e) {
            throw createException("release", e);
        }
    }

    float getVolume() {
        try {
            return (Float) new Reflection.MethodBuilder(originSimpleExoPlayer, "getVolume")
                    .execute();
        } catch (Exception e) {
            throw createException("getVolume", e);
        }
    }

    public long getCurrentPosition() {
        try {
            return (Long) new Reflection.MethodBuilder(originSimpleExoPlayer, "getCurrentPosition")
                    .execute();
        } catch (Exception e) {
            throw createException("getCurrentPosition", e);
        }
    }

    /**
     * Implemented by VideoListenerAdapter in this package and passed to setVideoListener.
     */
    interface VideoListener {

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();

        void onVideoTracksDisabled();

    }

    /**
     * Passed to addListener. Library-specific values such as timelines and track data arrive as
     * plain Objects, and errors arrive as ExoPlayerError.
     */
    interface EventListener {

        void onTimelineChanged(@NonNull Object timeline, @Nullable Object manifest);

        void onTracksChanged(@NonNull Object trackGroups, @NonNull Object trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onPlayerError(@NonNull ExoPlayerError exoPlaybackError);

        void onPositionDiscontinuity();

        void onPlaybackParametersChanged(@NonNull Object playbackParameters);

    }
}
