/*
 * Sends the handshake for an ad unit only when AdUnitStorage holds no valid one, and stores
 * whatever the server answered before judging its status. GetAdCall and StreamAdSettingsLoadable
 * both run it first, then read the endpoint or settings from that same storage.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.HandshakeResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Set;

/**
 * Makes sure the ad unit has a handshake: the kept one while its TTL runs, else a new one from
 * {@code POST <base>/handshake/<adUnitId>} with {"adUnitId","adType","availableAdapters":[..]}.
 * The answer (handshake, endpoint, settings) goes to the AdUnitStorage.
 */
public class HandshakeCall {

    @NonNull
    private final String adUnitId;
    @NonNull
    private final Set<String> availableAdapters;
    @NonNull
    private final AdType adType;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final HttpClient httpClient;

    public HandshakeCall(@NonNull String adUnitId,
                         @NonNull Set<String> availableAdapters,
                         @NonNull AdType adType,
                         @NonNull AdUnitStorage adUnitStorage,
                         @NonNull HttpClient httpClient) {
        this.adUnitId = adUnitId;
        this.availableAdapters = availableAdapters;
        this.adType = adType;
        this.adUnitStorage = adUnitStorage;
        this.httpClient = httpClient;
    }

    /**
     * @throws ServerException when the server answers other than OK.
     */
    public void execute(@NonNull Context context) throws IOException {
        // A valid kept handshake ends the call with no request and no change to the storage.
        if (adUnitStorage.isHandshakeValid()) {
            return;
        }
        final JSONObject body;
        try {
            body = new JSONObject()
                    .put("adUnitId", adUnitId)
                    .put("adType", adType.name())
                    .put("availableAdapters", new JSONArray(availableAdapters));
        } catch (JSONException e) {
            throw new IOException("Failed to build request", e);
        }
        Logger.debug("Handshake for ID: " + adUnitId);
        final HandshakeResponse response = new HandshakeResponse.Builder(
                NetworkConfig.postJson(httpClient, NetworkConfig.getHandshake(adUnitId), body)).build();
        // Stored before the status check, so a non-OK answer still reaches the storage, and its
        // message then goes into the ServerException.
        adUnitStorage.setHandshakeResponse(response);
        if (response.getStatus() != ResponseStatus.OK) {
            throw new ServerException("Handshake for ID: " + adUnitId + " answered " + response.getStatus()
                    + ". " + response.getMessage());
        }
    }
}
