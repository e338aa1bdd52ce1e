/*
 * Receives a user interaction with the creative; its id may be null.
 */
package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.Nullable;

public interface VpaidInteractionListener {

    void onAdInteraction(@Nullable String id);
}
