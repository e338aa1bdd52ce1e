package com.belbelix.sdk.interstitial.mediation;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;

import java.util.Collections;
import java.util.Set;

/**
 * The interstitial adapters of third-party ad networks that this build holds: none, so the server
 * is told of none and a client-ad command for any network is refused.
 */
public final class InterstitialMediationAdapterRegistry {

    private InterstitialMediationAdapterRegistry() {
    }

    @NonNull
    public static Set<String> getAvailableAdapters() {
        return Collections.emptySet();
    }

    @NonNull
    public static InterstitialMediationAdapter build(@NonNull String networkId,
                                                     @NonNull Activity activity,
                                                     @NonNull AdRequestData requestData,
                                                     @NonNull InterstitialMediationListener listener,
                                                     @NonNull MediationLogger logger)
            throws InvalidConfigurationException {
        throw new InvalidConfigurationException("No interstitial adapter for ad network " + networkId);
    }
}
