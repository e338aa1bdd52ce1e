package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.cache.AdCache;
import com.belbelix.sdk.base.validators.AdSourceValidator;

/**
 * Hands out the kept ad of an ad unit while its validator accepts it; the format pools put new
 * ads in and take destroyed ones out.
 */
public class AdSource {

    @NonNull
    protected final AdCache cache;

    public AdSource(@NonNull AdCache cache) {
        this.cache = cache;
    }

    /**
     * @return the kept ad of the ad unit, or null when there is none or the validator refuses it.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T extends Ad> Ad get(@NonNull String adUnitId, @NonNull AdSourceValidator<T> validator) {
        final Ad ad = cache.get(adUnitId);
        // The cast is unchecked: if T does not match the kept ad, the ClassCastException is thrown
        // inside the validator.
        return ad != null && validator.isValid((T) ad) ? ad : null;
    }

    /**
     * Keeps the ad under its ad unit; a different ad it replaces goes through onRemove.
     *
     * @return the replaced ad, or null.
     */
    @Nullable
    protected Ad put(@NonNull Ad ad) {
        final Ad replaced = cache.put(ad);
        // Putting the same ad again does not count as a removal, so onRemove is not called for it.
        if (replaced != null && replaced != ad) {
            onRemove(replaced);
        }
        return replaced;
    }

    @Nullable
    protected Ad remove(@NonNull String adUnitId) {
        final Ad removed = cache.remove(adUnitId);
        // Removing an unknown ad unit is a no-op and calls no hook.
        if (removed != null) {
            onRemove(removed);
        }
        return removed;
    }

    /**
     * Called for each ad that leaves the source.
     */
    protected void onRemove(@NonNull Ad ad) {
        // nothing by default
    }
}
