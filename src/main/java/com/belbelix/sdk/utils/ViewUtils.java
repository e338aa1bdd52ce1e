package com.belbelix.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * @return the nearest parent of the view that is of the type, or null.
     */
    @Nullable
    public static <T> T getAncestor(@NonNull View view, @NonNull Class<T> type) {
        // The search starts at the parent, so the view itself never matches.
        ViewParent parent = view.getParent();
        while (parent != null) {
            // isInstance also matches subclasses of the type.
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }

    public static boolean isVisible(@NonNull View view) {
        // Only the view's own flag is checked; an INVISIBLE or GONE parent is not.
        return view.getVisibility() == View.VISIBLE;
    }
}
