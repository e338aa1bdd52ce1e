package com.belbelix.sdk.vpaid.listeners;

import android.support.annotation.NonNull;

/**
 * The VPAID view mode ("normal", "thumbnail", "fullscreen") changed.
 */
public interface ViewModeChangeListener {

    /**
     * Receives the mode that now applies, never null.
     */
    void onViewModeChange(@NonNull String viewMode);
}
