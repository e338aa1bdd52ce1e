package com.belbelix.sdk.mediation;

/**
 * How much of a view must be on screen to count as visible.
 */
public class VisibilityOptions {

    /**
     * Percent of the view's area, 1 to 100.
     */
    public final int minVisiblePercent;

    public VisibilityOptions(int minVisiblePercent) {
        this.minVisiblePercent = minVisiblePercent;
    }
}
