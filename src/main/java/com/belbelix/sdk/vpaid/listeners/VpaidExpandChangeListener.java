/*
 * Receives the creative's new expanded or collapsed state on change.
 */
package com.belbelix.sdk.vpaid.listeners;

public interface VpaidExpandChangeListener {

    void onAdExpandedChange(boolean expanded);
}
