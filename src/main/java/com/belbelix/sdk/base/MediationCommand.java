package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import org.json.JSONObject;

/**
 * One step of a mediation response's waterfall:
 * {"type":"GET_CLIENT_AD|GET_SERVER_AD|SHOW_AD","adNetworkId":"..","mediationToken":"..",...}.
 * The token is opaque; it goes back to the server in the calls about this ad.
 */
public abstract class MediationCommand {

    @Nullable
    private final String adNetworkId;
    @Nullable
    private final String mediationToken;

    MediationCommand(@NonNull JSONObject json) {
        this.adNetworkId = json.optString(JsonKeys.AD_NETWORK_ID, null);
        this.mediationToken = json.optString(JsonKeys.MEDIATION_TOKEN, null);
    }

    @Nullable
    public String getAdNetworkId() {
        return adNetworkId;
    }

    @Nullable
    public String getMediationToken() {
        return mediationToken;
    }

    /**
     * Lets the factory build the adapter for this kind of command.
     */
    @NonNull
    public abstract <T> T buildMediationAdapter(@NonNull MediationAdapterFactory<T> factory)
            throws InvalidConfigurationException;

    /**
     * @return the command of the JSON's type, or null for an unknown type.
     */
    @Nullable
    public static MediationCommand parse(@NonNull JSONObject json) {
        final String type = json.optString(JsonKeys.TYPE);
        if (GetClientAdCommand.TYPE.equals(type)) {
            return new GetClientAdCommand(json);
        } else if (GetServerAdCommand.TYPE.equals(type)) {
            return new GetServerAdCommand(json);
        } else if (ShowAdCommand.TYPE.equals(type)) {
            return new ShowAdCommand(json);
        }
        return null;
    }

    private interface JsonKeys {
        String TYPE = "type";
        String AD_NETWORK_ID = "adNetworkId";
        String MEDIATION_TOKEN = "mediationToken";
    }
}
