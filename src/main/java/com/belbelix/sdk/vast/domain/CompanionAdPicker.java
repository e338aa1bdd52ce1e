/*
 * Picks the companion whose pixel area is closest to the screen's area, after narrowing the
 * candidates by resource type. The screen area is read once, from display metrics, in the
 * constructor.
 */
package com.belbelix.sdk.vast.domain;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

@Keep
public class CompanionAdPicker implements Companion.Picker {

  /**
   * Screen width times height in pixels, e.g. 1080 x 1920 gives 2,073,600.
   */
  private final int deviceArea;

  /**
   * Instantiates this class with Context available.
   *
   * @param context the current Context
   */
  public CompanionAdPicker(@NonNull Context context) {
    final DisplayMetrics dm = context.getResources().getDisplayMetrics();
    this.deviceArea = dm.widthPixels * dm.heightPixels;
  }

  // Prefers companions with a static resource; otherwise those with an iframe
  // resource if any has one, else those with an HTML resource.
  private static Collection<Companion> filterCompanions(
      @NonNull Collection<Companion> companions) {
    boolean hasIFrame = false;
    final Collection<Companion> result = new ArrayList<>();
    for (final Companion companion : companions) {
      if (companion.remoteResource.staticResource != null) {
        result.add(companion);
      } else {
        // Becomes true if any companion without a static resource has a non-empty iframe resource.
        hasIFrame |= !TextUtils.isEmpty(companion.remoteResource.iFrameResource);
      }
    }
    // The second pass runs only when no companion has a static resource; it keeps the iframe
    // companions if any exist and otherwise the HTML ones, so iframe and HTML candidates are never
    // mixed.
    if (result.isEmpty()) {
      for (final Companion companion : companions) {
        final String resource = hasIFrame ? companion.remoteResource.iFrameResource :
            companion.remoteResource.htmlResource;
        if (!TextUtils.isEmpty(resource)) {
          result.add(companion);
        }
      }
    }
    return result;
  }

  @Override
  @Nullable
  public Companion pick(@NonNull Collection<Companion> companions) {
    if (companions.isEmpty()) {
      return null;
    }
    final Collection<Companion> filtered = filterCompanions(companions);
    if (filtered.isEmpty()) {
      return null;
    }
    // The comparator returns diffO2 - diffO1, so a smaller distance from the screen area counts as
    // larger and max returns the closest. Example on a 2,073,600 screen: 300x250 (75,000, diff
    // 1,998,600) loses to 320x480 (153,600, diff 1,920,000).
    return Collections.max(filtered, new Comparator<Companion>() {
      @Override
      public int compare(@NonNull Companion o1, @NonNull Companion o2) {
        final int squareAreaO1 = o1.width * o1.height;
        final int squareAreaO2 = o2.width * o2.height;
        final int diffO1 = Math.abs(squareAreaO1 - deviceArea);
        final int diffO2 = Math.abs(squareAreaO2 - deviceArea);

        return diffO2 - diffO1;
      }
    });
  }

}
