package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Decides whether a view is visible enough on screen.
 */
public interface VisibilityChecker {

    boolean isVisible(@Nullable View view, @NonNull VisibilityOptions options);
}
