/*
 * Reads a client-ad mediation step from its JSON and copies the "adNetworkSettings" object into a
 * read-only map of string values. The command then hands itself to an adapter factory, so that the
 * factory's build method for client-ad commands makes the adapter.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Load the ad of a third-party network on the device; "adNetworkSettings" are that network's
 * parameters.
 */
public class GetClientAdCommand extends MediationCommand {

    static final String TYPE = "GET_CLIENT_AD";

    @NonNull
    private final Map<String, String> adNetworkSettings;

    GetClientAdCommand(@NonNull JSONObject json) {
        super(json);
        final Map<String, String> settings = new HashMap<>();
        // A missing or non-object "adNetworkSettings" leaves the map empty; optString turns each
        // value into a string, so {"slot":3} gives the entry "slot" to "3".
        final JSONObject settingsJson = json.optJSONObject("adNetworkSettings");
        if (settingsJson != null) {
            for (Iterator<String> keys = settingsJson.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                settings.put(key, settingsJson.optString(key));
            }
        }
        adNetworkSettings = Collections.unmodifiableMap(settings);
    }

    @NonNull
    public Map<String, String> getAdNetworkSettings() {
        return adNetworkSettings;
    }

    @NonNull
    @Override
    public <T> T buildMediationAdapter(@NonNull MediationAdapterFactory<T> factory)
            throws InvalidConfigurationException {
        // Because this is typed as GetClientAdCommand here, the call picks the factory's build
        // overload for this class at compile time.
        return factory.build(this);
    }
}
