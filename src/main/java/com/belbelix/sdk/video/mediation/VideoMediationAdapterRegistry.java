package com.belbelix.sdk.video.mediation;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;

import java.util.Collections;
import java.util.Set;

/**
 * The video adapters of third-party ad networks that the app has. This build has none, so the
 * server sends no client commands and any it sends is skipped.
 */
public final class VideoMediationAdapterRegistry {

    private VideoMediationAdapterRegistry() {
    }

    /**
     * @return the ids of the ad networks whose adapters are available.
     */
    @NonNull
    public static Set<String> getAvailableAdapters() {
        // Always empty, so no network id ever qualifies for build.
        return Collections.emptySet();
    }

    @NonNull
    public static VideoMediationAdapter build(@NonNull String adNetworkId,
                                              @NonNull Activity activity,
                                              @NonNull AdRequestData requestData,
                                              boolean closeButtonEnabled,
                                              @NonNull VideoMediationListener listener,
                                              @NonNull MediationLogger logger) throws InvalidConfigurationException {
        // Always throws, because this build has no video adapter for any network. Callers must
        // treat every network as unavailable.
        throw new InvalidConfigurationException("No video adapter for ad network [" + adNetworkId + "]");
    }
}
