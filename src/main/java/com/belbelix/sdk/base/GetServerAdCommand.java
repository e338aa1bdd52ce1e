package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import org.json.JSONObject;

/**
 * Fetch the ad from the ad server: "requestData" and the mediation token go back in a GetAdCall,
 * whose response holds the show command.
 */
public class GetServerAdCommand extends MediationCommand {

    static final String TYPE = "GET_SERVER_AD";

    @Nullable
    private final String requestData;

    GetServerAdCommand(@NonNull JSONObject json) {
        super(json);
        requestData = json.optString("requestData", null);
    }

    @Nullable
    public String getRequestData() {
        return requestData;
    }

    @NonNull
    @Override
    public <T> T buildMediationAdapter(@NonNull MediationAdapterFactory<T> factory)
            throws InvalidConfigurationException {
        return factory.build(this);
    }
}
