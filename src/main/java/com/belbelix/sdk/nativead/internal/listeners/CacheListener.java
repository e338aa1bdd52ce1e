package com.belbelix.sdk.nativead.internal.listeners;

import android.support.annotation.NonNull;

import com.belbelix.sdk.nativead.model.AdData;

/**
 * Hears whether the media of a native video ad was cached: each gets the ad data with the new
 * cache status.
 */
public interface CacheListener {

    void onCacheLoaded(@NonNull AdData adData);

    void onCacheFailed(@NonNull AdData adData);
}
