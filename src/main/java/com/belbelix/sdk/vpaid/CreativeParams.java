package com.belbelix.sdk.vpaid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The arguments of VPAID's initAd. creativeData and environmentVars are JavaScript object
 * literals, passed on as they are.
 */
public class CreativeParams {

    public final int width;
    public final int height;
    @NonNull
    public final String viewMode;
    public final int bitrate;
    @Nullable
    public final String creativeData;
    @Nullable
    public final String environmentVars;

    /**
     * Values are stored as given, with no checks; only viewMode must be non-null. Fields are
     * final, so one instance describes one initAd call.
     */
    public CreativeParams(int width, int height, @NonNull String viewMode, int bitrate,
                          @Nullable String creativeData, @Nullable String environmentVars) {
        this.width = width;
        this.height = height;
        this.viewMode = viewMode;
        this.bitrate = bitrate;
        this.creativeData = creativeData;
        this.environmentVars = environmentVars;
    }
}
