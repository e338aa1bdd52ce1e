/*
 * Finds the Activity behind a Context by unwrapping its ContextWrapper layers.
 */
package com.belbelix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Nullable;

/**
 * Context lookups.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * @return the Activity the context is or wraps, or null.
     */
    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Each pass peels off one wrapper through getBaseContext. The loop stops at null or at
            // a context that is not a wrapper, and null is returned then.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
