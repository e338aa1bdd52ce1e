package com.belbelix.sdk.mraid.properties;

import android.support.annotation.NonNull;

/**
 * The orientation the creative wants while it fills the screen: forceOrientation is "portrait",
 * "landscape" or "none"; without it, allowOrientationChange false keeps the current one.
 */
public class MRAIDOrientationProperties {

    public final boolean allowOrientationChange;
    @NonNull
    public final String forceOrientation;

    /**
     * Neither value is checked here, so an unknown forceOrientation string is kept as given.
     */
    public MRAIDOrientationProperties(boolean allowOrientationChange, @NonNull String forceOrientation) {
        this.allowOrientationChange = allowOrientationChange;
        this.forceOrientation = forceOrientation;
    }
}
