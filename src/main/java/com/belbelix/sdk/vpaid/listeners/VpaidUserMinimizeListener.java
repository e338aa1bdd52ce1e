/*
 * Receives the user minimizing the creative, with position and duration.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidUserMinimizeListener {

    void onAdUserMinimize(long adPosition, long videoAdDuration);
}
