package com.belbelix.sdk.mraid;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Pixel and dip conversions for the MRAID bridge, which speaks dips.
 */
public final class Dips {

    private Dips() {
    }

    /**
     * Rounds to the nearest whole unit: at density 2.0, 3 px is 1.5 dips, which rounds to 2.
     */
    public static int pxToDip(@NonNull Context context, int pixels) {
        return Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(@NonNull Context context, int dips) {
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }
}
