package com.belbelix.sdk.vast.player;

/**
 * An error of a {@link VideoPlayer} backend, by type: 0 the media can't be loaded, 1 it can't be
 * decoded, 2 it timed out, 4 anything else. {@link VastPlayer} maps the type to a VAST error code.
 */
public interface PlayerError {

    /**
     * One of 0, 1, 2 or 4, as the interface doc lists.
     */
    int getType();
}
