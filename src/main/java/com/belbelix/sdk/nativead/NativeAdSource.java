/*
 * Keeps pooled native ad wrappers in an AdCache. The base put and remove overrides route through
 * typed wrapper methods that are synchronized on this source. Removals are forwarded to an
 * overridable hook, which does nothing here.
 */
package com.belbelix.sdk.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.base.AdSource;
import com.belbelix.sdk.base.cache.AdCache;

class NativeAdSource extends AdSource {

  protected NativeAdSource(@NonNull AdCache cache) {
    super(cache);
  }

  @Nullable
  protected synchronized NativeAdAdSourceWrapper putWrapper(
      @NonNull NativeAdAdSourceWrapper adSourceWrapper) {
    return (NativeAdAdSourceWrapper) super.put(adSourceWrapper);
  }

  @Nullable
  protected synchronized NativeAdAdSourceWrapper removeWrapper(@NonNull String adUnitId) {
    return (NativeAdAdSourceWrapper) super.remove(adUnitId);
  }

  /**
   * Hook called for each removed ad; subclasses may override it, and here it does nothing.
   */
  protected void onAdRemoved(@NonNull NativeAd ad) {
    // no-op
  }

  @Override
  protected void onRemove(@NonNull Ad ad) {
    onAdRemoved((NativeAd) ad);
  }

  @Nullable
  @Override
  protected Ad put(@NonNull Ad ad) {
    // Casts before storing, so passing an Ad that is not a NativeAdAdSourceWrapper throws
    // ClassCastException.
    return putWrapper((NativeAdAdSourceWrapper) ad);
  }

  @Nullable
  @Override
  protected Ad remove(@NonNull String adUnitId) {
    return removeWrapper(adUnitId);
  }
}
