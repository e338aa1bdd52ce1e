/*
 * Adds a container check to the standalone visibility test: a view counts as visible only when the
 * container is non-null, still has a parent, and the inherited check also passes.
 */
package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

class RecycledVisibilityChecker extends StandaloneVisibilityChecker {

    @Nullable
    private final View containerView;

    RecycledVisibilityChecker(@Nullable View containerView) {
        this.containerView = containerView;
    }

    @Override
    public boolean isVisible(@Nullable final View view, @NonNull final VisibilityOptions options) {
        return containerView != null
                && containerView.getParent() != null
                && super.isVisible(view, options);
    }
}
