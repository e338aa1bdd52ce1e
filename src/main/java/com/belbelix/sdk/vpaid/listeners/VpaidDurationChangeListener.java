/*
 * Receives the creative's new ad duration each time it changes.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidDurationChangeListener {

    void onAdDurationChange(long duration);
}
