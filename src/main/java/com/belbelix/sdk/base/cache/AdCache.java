package com.belbelix.sdk.base.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.Ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads of one format kept for reuse, one per ad unit.
 */
public class AdCache {

    @NonNull
    private final Map<String, Ad> ads = new HashMap<>();

    @Nullable
    public synchronized Ad get(@NonNull String adUnitId) {
        return ads.get(adUnitId);
    }

    /**
     * @return the ad it replaced, or null.
     */
    @Nullable
    public synchronized Ad put(@NonNull Ad ad) {
        return ads.put(ad.getAdUnitId(), ad);
    }

    @Nullable
    public synchronized Ad remove(@NonNull String adUnitId) {
        return ads.remove(adUnitId);
    }

    @NonNull
    public synchronized List<Ad> getAll() {
        return new ArrayList<>(ads.values());
    }
}
