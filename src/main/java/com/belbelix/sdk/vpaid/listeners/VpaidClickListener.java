package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.NonNull;

/**
 * The creative was clicked; playerHandles is true when the player is to open the URL.
 */
public interface VpaidClickListener {

    /**
     * When playerHandles is false, the player is not the one to open url.
     */
    void onAdClickThrough(@NonNull String url, @NonNull String id, boolean playerHandles, long adPosition, long videoAdDuration);
}
