/*
 * Receives whether the creative may now be skipped, when that changes.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidSkippableStateChangeListener {

    void onAdSkippableStateChange(boolean skippable);
}
