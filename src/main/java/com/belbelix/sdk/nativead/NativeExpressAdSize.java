/*
 * Holds a fixed width and height, with a builder whose dimensions may stay unset.
 */
package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * @deprecated
 */
@Deprecated
public class NativeExpressAdSize {

  /**
   * The width of the ad.
   */
  public final int width;

  /**
   * The height of the ad.
   */
  public final int height;

  /**
   * Builder class to construct {@link NativeExpressAdSize} instances
   */
  public static class Builder {

    @Nullable
    private Integer width;
    @Nullable
    private Integer height;

    @Nullable
    public NativeExpressAdSize build() {

      // For example, setWidth(320) with no setHeight makes build return null; both values must be
      // non-null for an instance to be created.
      if (width == null || height == null) {
        return null;
      }

      return new NativeExpressAdSize(width, height);
    }

    @NonNull
    public Builder setHeight(@Nullable Integer height) {
      this.height = height;
      return this;
    }

    @NonNull
    public Builder setWidth(@Nullable Integer width) {
      this.width = width;
      return this;
    }
  }

  /**
   * The values are stored as given, with no range check, so zero or negative sizes are accepted.
   */
  public NativeExpressAdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
