/*
 * Collects ClickTracking builders, either copied from existing ClickTracking objects or added one
 * at a time while parsing, and turns them into a list of built ClickTracking objects. Builders
 * whose build returns null are dropped, so the result can hold fewer items than were added.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class ClickTrackings {

  static class Builder {

    @Nullable
    private List<ClickTracking.Builder> clickTrackings;

    /**
     * Turns each existing ClickTracking back into a builder, so later add calls extend the same
     * mutable list.
     */
    Builder(@NonNull List<ClickTracking> clickTrackings) {
      this.clickTrackings = new ArrayList<>(clickTrackings.size());
      for (ClickTracking clickTracking : clickTrackings) {
        this.clickTrackings.add(clickTracking.toBuilder());
      }
    }

    @NonNull
    Builder add(@NonNull ClickTracking.Builder builder) {
      if (this.clickTrackings == null) {
        this.clickTrackings = new ArrayList<>();
      }
      this.clickTrackings.add(builder);
      return this;
    }

    @NonNull
    List<ClickTracking> build() {
      // Null and empty builder lists both give the immutable Collections.emptyList instead of a
      // new ArrayList.
      if (this.clickTrackings == null || this.clickTrackings.isEmpty()) {
        return Collections.emptyList();
      } else {
        final List<ClickTracking> clickTrackings = new ArrayList<>(this.clickTrackings.size());
        for (ClickTracking.Builder builder : this.clickTrackings) {
          final ClickTracking clickTracking = (ClickTracking) builder.build();
          if (clickTracking != null) {
            clickTrackings.add(clickTracking);
          }
        }
        return clickTrackings;
      }
    }

  }

}
