package com.belbelix.sdk.base;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * An ad of any format, as the ad sources keep it.
 */
public interface Ad {

    @NonNull
    String getAdUnitId();

    @NonNull
    Context getContext();

    /**
     * In BaseAd, true only in READY with a loaded adapter.
     */
    boolean isReady();
}
