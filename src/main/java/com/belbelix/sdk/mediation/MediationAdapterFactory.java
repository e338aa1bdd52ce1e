package com.belbelix.sdk.mediation;

import android.support.annotation.NonNull;

import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;

/**
 * Builds a format's adapter for each kind of mediation command; the commands pick the method
 * (see MediationCommand.buildMediationAdapter).
 */
public abstract class MediationAdapterFactory<T> {

    /**
     * A third-party network's ad, loaded on the device by that network's adapter.
     */
    @NonNull
    public abstract T build(@NonNull GetClientAdCommand command) throws InvalidConfigurationException;

    /**
     * An ad to fetch from the ad server with a second request (GetAdCall).
     */
    @NonNull
    public abstract T build(@NonNull GetServerAdCommand command) throws InvalidConfigurationException;

    /**
     * An ad whose creative came in the response.
     */
    @NonNull
    public abstract T build(@NonNull ShowAdCommand command) throws InvalidConfigurationException;
}
