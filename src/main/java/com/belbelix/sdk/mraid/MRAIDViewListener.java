package com.belbelix.sdk.mraid;

/**
 * The life of an {@link MRAIDView}'s creative.
 */
public interface MRAIDViewListener {

    /**
     * The creative has loaded and is ready to show.
     */
    void mraidViewLoaded(MRAIDView mraidView);

    /**
     * Called on each expand, once the overlay is over the activity's content.
     */
    void mraidViewExpand(MRAIDView mraidView);

    /**
     * The creative closed: from expanded or resized back to default, or from default to hidden.
     */
    void mraidViewClose(MRAIDView mraidView);

    /**
     * The creative gave up: it can't show.
     */
    void mraidViewUnload(MRAIDView mraidView);
}
