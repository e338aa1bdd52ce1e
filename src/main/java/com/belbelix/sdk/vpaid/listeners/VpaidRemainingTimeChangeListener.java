/*
 * Receives the creative's updated remaining time each time it changes.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidRemainingTimeChangeListener {

    void onAdRemainingTimeChange(long remainingTime);
}
