/*
 * Receives the creative's new ad width and height after a resize.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidAdSizeChangeListener {

    void onAdSizeChange(int width, int height);
}
