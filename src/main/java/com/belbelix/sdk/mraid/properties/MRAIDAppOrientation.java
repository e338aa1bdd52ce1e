package com.belbelix.sdk.mraid.properties;

import android.support.annotation.NonNull;

/**
 * The app's orientation as MRAID tells it: "portrait" or "landscape", and whether it is locked.
 */
public class MRAIDAppOrientation {

    @NonNull
    public final String orientation;
    public final boolean isLocked;

    /**
     * Both values are stored as given, and the orientation string is not checked.
     */
    public MRAIDAppOrientation(@NonNull String orientation, boolean isLocked) {
        this.orientation = orientation;
        this.isLocked = isLocked;
    }
}
