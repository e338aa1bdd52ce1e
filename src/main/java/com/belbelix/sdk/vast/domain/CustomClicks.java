/*
 * Gathers CustomClick builders, copied from existing clicks or added one at a time during parsing,
 * and builds them into a list. Any builder whose build returns null is left out.
 */
package com.belbelix.sdk.vast.domain;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class CustomClicks {

  static class Builder {

    @Nullable
    private List<CustomClick.Builder> customClicks;

    /**
     * The parameter holds CustomClick objects; each one becomes a builder, so the list can later
     * grow through add.
     */
    Builder(@NonNull List<CustomClick> clickTrackings) {
      this.customClicks = new ArrayList<>(clickTrackings.size());
      for (CustomClick customClick : clickTrackings) {
        this.customClicks.add(customClick.toBuilder());
      }
    }

    @NonNull
    Builder add(@NonNull CustomClick.Builder builder) {
      if (this.customClicks == null) {
        this.customClicks = new ArrayList<>();
      }
      this.customClicks.add(builder);
      return this;
    }

    @NonNull
    List<CustomClick> build() {
      // The empty case returns the immutable Collections.emptyList, whereas a non-empty builder
      // list gives a new ArrayList.
      if (this.customClicks == null || this.customClicks.isEmpty()) {
        return Collections.emptyList();
      } else {
        final List<CustomClick> customClicks = new ArrayList<>(this.customClicks.size());
        for (CustomClick.Builder builder : this.customClicks) {
          final CustomClick customClick = (CustomClick) builder.build();
          if (customClick != null) {
            customClicks.add(customClick);
          }
        }
        return customClicks;
      }
    }

  }

}
