package com.belbelix.sdk.banner.mediation;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;

import java.util.Collections;
import java.util.Set;

/**
 * The banner adapters of third-party ad networks that this build holds: none, so the server is
 * told of none and a client-ad command for any network is refused.
 */
public final class BannerMediationAdapterRegistry {

    private BannerMediationAdapterRegistry() {
    }

    @NonNull
    public static Set<String> getAvailableAdapters() {
        // Empty, so the ad request names no client adapters.
        return Collections.emptySet();
    }

    @NonNull
    public static BannerMediationAdapter build(@NonNull String networkId,
                                               @NonNull Activity activity,
                                               @NonNull ViewGroup container,
                                               @NonNull AdRequestData requestData,
                                               @NonNull BannerMediationListener listener,
                                               @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        // Always throws; BaseAd catches InvalidConfigurationException, skips the command and tries
        // the next one in the waterfall.
        throw new InvalidConfigurationException("No banner adapter for ad network " + networkId);
    }
}
