package com.belbelix.sdk.nativead;

/**
 * Tells which positions of a feed hold an ad.
 */
public interface StreamAdPositionTranslator {

    /**
     * True when an ad belongs at this position of the feed.
     */
    boolean isAdPosition(int position);
}
