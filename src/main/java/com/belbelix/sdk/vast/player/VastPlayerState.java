package com.belbelix.sdk.vast.player;

import android.support.annotation.NonNull;

/**
 * The states of a {@link VastPlayer}. Each state hands itself to the matching
 * {@link VastPlayer.StateChangeListener#proceed} method; Idle and End have none.
 *
 * @see VastPlayerStateValidator
 */
public abstract class VastPlayerState {

    /**
     * A private constructor means only the states nested here can exist.
     */
    private VastPlayerState() {
    }

    /**
     * Dispatches to the listener's proceed overload for this exact state. Idle and End call
     * nothing, so listeners never see them.
     */
    abstract void accept(@NonNull VastPlayer.StateChangeListener listener);

    /**
     * Nothing to play yet.
     */
    public static final class Idle extends VastPlayerState {
        @Override
        void accept(@NonNull VastPlayer.StateChangeListener listener) {
            // nothing to report
        }
    }

    /**
     * A video URI is set; the video prepares once a surface is there too.
     */
    public static final class Loading extends VastPlayerState {
        @Override
        void accept(@NonNull VastPlayer.StateChangeListener listener) {
            listener.proceed(this);
        }
    }

    public static final class Prepared extends VastPlayerState {
        @Override
        void accept(@NonNull VastPlayer.StateChangeListener listener) {
            listener.proceed(this);
        }
    }

    public static final class Playing extends VastPlayerState {

        /**
         * True when playback goes on after a pause.
         */
        public final boolean resuming;

        /**
         * False for the first start after Prepared.
         */
        public Playing(boolean resuming) {
            this.resuming = resuming;
        }

        @Override
        void accept(@NonNull VastPlayer.StateChangeListener listener) {
            listener.proceed(this);
        }
    }

    public static final class Paused extends VastPlayerState {
        @Override
        void accept(@NonNull VastPlayer.StateChangeListener listener) {
            listener.proceed(this);
        }
    }

    public static final class Completed extends VastPlayerState {
        @Override
        void accept(@NonNull VastPlayer.StateChangeListener listener) {
            listener.proceed(this);
        }
    }

    /**
     * The player is released.
     */
    public static final class End extends VastPlayerState {
        @Override
        void accept(@NonNull VastPlayer.StateChangeListener listener) {
            // nothing to report
        }
    }

    public static final class Error extends VastPlayerState {

        /**
         * The VAST error code.
         */
        public final int type;

        /**
         * Holds the VAST error code, already mapped from the PlayerError type.
         */
        public Error(int type) {
            this.type = type;
        }

        @Override
        void accept(@NonNull VastPlayer.StateChangeListener listener) {
            listener.proceed(this);
        }
    }
}
