/*
 * Decides whether a cached native assets ad source can be reused. The source is rejected once it
 * has recorded an impression, once its cache time has expired, or when its config differs from the
 * one this validator was built with; otherwise isValid returns true.
 */
package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.validators.AdSourceValidator;
import com.belbelix.sdk.logger.Logger;

public class NativeAssetsAdValidator implements AdSourceValidator<NativeAssetsAdAdSourceWrapper> {

    @NonNull
    private final NativeAssetsConfig config;

    public NativeAssetsAdValidator(@NonNull final NativeAssetsConfig config) {
        this.config = config;
    }

    @Override
    public boolean isValid(@NonNull NativeAssetsAdAdSourceWrapper source) {
        // The checks run in this order, so an ad that was already shown is rejected without
        // logging, even if it has also expired or uses another config.
        if (source.hasRecordedImpression()) {
            // Avoid current Ad.
            return false;

        } else if (source.isCacheExpired()) {
            // Avoid cached expired object.
            Logger.debug("Cached ad has expired TTL. New one will be loaded");
            return false;

        } else if (!source.getConfig().equals(this.config)) {
            // Avoid different NativeAssetsConfig.
            Logger.warn("Ad is already initialized with different NativeAssetsConfig.");
            return false;
        }

        return true;
    }
}
