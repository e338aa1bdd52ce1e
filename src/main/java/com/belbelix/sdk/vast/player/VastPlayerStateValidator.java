package com.belbelix.sdk.vast.player;

import android.support.annotation.Nullable;

/**
 * This class is responsible to validate the current {@link VastPlayerState}
 * per operation allowance policy.
 *
 * @see VastPlayer
 * @see VastPlayerState
 */
class VastPlayerStateValidator {

    /**
     * Checks whether current state is {@link VastPlayerState.Paused}.
     *
     * @param state current {@link VastPlayerState}
     */
    static boolean isPaused(@Nullable final VastPlayerState state) {
        // A null state fails every check in this class, since instanceof is false for null.
        return state instanceof VastPlayerState.Paused;
    }

    /**
     * Checks whether current state is {@link VastPlayerState.Completed}.
     *
     * @param state current {@link VastPlayerState}
     */
    private static boolean isCompleted(@Nullable final VastPlayerState state) {
        return state instanceof VastPlayerState.Completed;
    }

    /**
     * Checks whether current state is {@link VastPlayerState.Error}.
     *
     * @param state current {@link VastPlayerState}
     */
    private static boolean isError(@Nullable final VastPlayerState state) {
        return state instanceof VastPlayerState.Error;
    }

    /**
     * Checks whether current state is {@link VastPlayerState.Idle}.
     *
     * @param state current {@link VastPlayerState}
     */
    private static boolean isIdle(@Nullable final VastPlayerState state) {
        return state instanceof VastPlayerState.Idle;
    }

    /**
     * Checks whether current state is {@link VastPlayerState.Loading}.
     *
     * @param state current {@link VastPlayerState}
     */
    private static boolean isLoading(@Nullable final VastPlayerState state) {
        return state instanceof VastPlayerState.Loading;
    }

    /**
     * Checks whether current state is {@link VastPlayerState.Playing}.
     *
     * @param state current {@link VastPlayerState}
     */
    private static boolean isPlaying(@Nullable final VastPlayerState state) {
        return state instanceof VastPlayerState.Playing;
    }

    /**
     * Checks whether current state is {@link VastPlayerState.Prepared}.
     *
     * @param state current {@link VastPlayerState}
     */
    private static boolean isPrepared(@Nullable final VastPlayerState state) {
        return state instanceof VastPlayerState.Prepared;
    }

    /**
     * Idle and Loading are allowed, so the volume can be set before a video is prepared. Error and
     * End refuse it.
     */
    boolean canSetVolume(@Nullable final VastPlayerState state) {
        return isIdle(state) || isLoading(state) || isPrepared(state) || isPlaying(state) || isPaused(state)
                || isCompleted(state);
    }

    boolean canGetPosition(@Nullable final VastPlayerState state) {
        return isIdle(state) || isLoading(state) || isPrepared(state) || isPlaying(state) || isPaused(state)
                || isCompleted(state);
    }

    /**
     * The duration is readable only once a video has been prepared. canSeek and canStart accept
     * this same set of states.
     */
    boolean canGetDuration(@Nullable final VastPlayerState state) {
        return isPrepared(state) || isPlaying(state) || isPaused(state) || isCompleted(state);
    }

    boolean canSeek(@Nullable final VastPlayerState state) {
        return isPrepared(state) || isPlaying(state) || isPaused(state) || isCompleted(state);
    }

    boolean canStart(@Nullable final VastPlayerState state) {
        return isPrepared(state) || isPlaying(state) || isPaused(state) || isCompleted(state);
    }

    /**
     * Completed is accepted, so a finished video can still be moved to Paused.
     */
    boolean canPause(@Nullable final VastPlayerState state) {
        return isPlaying(state) || isPaused(state) || isCompleted(state);
    }

    /**
     * Only Loading, which setUri() enters, allows preparation. This keeps a prepared video from
     * being prepared again on each new surface.
     */
    boolean canPrepare(@Nullable final VastPlayerState state) {
        return isLoading(state);
    }

}
