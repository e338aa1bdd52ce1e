package com.belbelix.sdk.vast.player;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

/**
 * A view that plays a VAST ad and reports to a listener of type T.
 */
public interface VideoPlayerViewProxy<T> {

    /**
     * @return the view to add to the screen.
     */
    ViewGroup getPlayerView();

    /**
     * Releases the player; the view plays nothing after this.
     */
    void clear();

    /**
     * Null detaches the listener; the activity does this when it is destroyed.
     */
    void setListener(@Nullable T listener);
}
