package com.belbelix.sdk.vast.player;

import android.support.annotation.NonNull;

/**
 * Exception that happens when
 * {@link VideoPlayer} produces an error during execution.
 *
 * @see VideoPlayer
 * @see PlayerError
 */
public class PlaybackException extends Exception {

    @NonNull
    private final PlayerError playerError;

    /**
     * Constructor.
     *
     * @param playerError specified {@link PlayerError}
     */
    public PlaybackException(@NonNull final PlayerError playerError) {
        this.playerError = playerError;
    }

    /**
     * Retrieve the type of problem.
     *
     * @return the exact type of problem, see constants of {@link PlayerError}
     */
    int getType() {
        // VastPlayer maps this value to a VAST error code: 0, 1 and 2 become 401, 405 and 402, and
        // any other value becomes 900.
        return playerError.getType();
    }
}
