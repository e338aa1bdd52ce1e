package com.belbelix.sdk.nativead.mediation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.nativead.NativeAdConfig;

import java.util.Collections;
import java.util.Set;

/**
 * The third-party native ad networks this build can mediate, for the waterfall's GET_CLIENT_AD
 * commands. None is built in, so the server is told of none and such a command is skipped.
 */
public final class NativeMediationAdapterRegistry {

    private NativeMediationAdapterRegistry() {
    }

    @NonNull
    public static Set<String> getAvailableAdapters() {
        // Empty, so the server is told of no third-party network.
        return Collections.emptySet();
    }

    @NonNull
    public static NativeMediationAdapter build(@NonNull String adNetworkId,
                                               @NonNull Context context,
                                               @NonNull AdRequestData requestData,
                                               boolean videoAllowed,
                                               @NonNull NativeMediationListener listener,
                                               @NonNull MediationLogger mediationLogger,
                                               @Nullable NativeAdConfig nativeAdConfig)
            throws InvalidConfigurationException {
        // Throws for every network id, since no adapter is built in. The message names the id that
        // was asked for, so a call that reaches here fails loudly rather than returning an
        // adapter.
        throw new InvalidConfigurationException("No native adapter for ad network [" + adNetworkId + "]");
    }
}
