/*
 * Builds the JSON body and posts it through NetworkConfig.postJson to the subclass's URL. It then
 * parses the reply with the subclass's parser and stores that reply's handshake in AdUnitStorage
 * before judging the status. Subclasses supply buildUrl and buildResponse, and may extend
 * buildRequest by calling it and adding fields. The handshake key is read from AdUnitStorage when
 * the body is built, so each call sends the key stored at that moment.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.BaseResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Set;

/**
 * A call that tells the ad server of an event of a shown ad. It POSTs
 * {"adUnitId","adType","availableAdapters":[..],"mediationToken","adNetworkId","handshakeKey"} plus
 * the subclass's fields; an answer's handshake replaces the kept one.
 */
abstract class EventReportCall<T extends BaseResponse> {

    /**
     * Not private, so subclasses in the package can read it.
     */
    @NonNull
    final String adUnitId;
    @NonNull
    private final Set<String> availableAdapters;
    @NonNull
    private final AdType adType;
    @NonNull
    private final String mediationToken;
    @NonNull
    private final String adNetworkId;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final HttpClient httpClient;

    EventReportCall(@NonNull String adUnitId,
                    @NonNull Set<String> availableAdapters,
                    @NonNull AdType adType,
                    @NonNull String mediationToken,
                    @NonNull String adNetworkId,
                    @NonNull AdUnitStorage adUnitStorage,
                    @NonNull HttpClient httpClient) {
        this.adUnitId = adUnitId;
        this.availableAdapters = availableAdapters;
        this.adType = adType;
        this.mediationToken = mediationToken;
        this.adNetworkId = adNetworkId;
        this.adUnitStorage = adUnitStorage;
        this.httpClient = httpClient;
    }

    /**
     * @throws ServerException when the server answers ERROR.
     */
    @NonNull
    public T execute(@NonNull Context context) throws IOException {
        final JSONObject body;
        try {
            // A JSONException while building the body is rethrown as IOException, the checked type
            // that execute declares.
            body = buildRequest(context);
        } catch (JSONException e) {
            throw new IOException("Failed to build request", e);
        }
        final T response = buildResponse(NetworkConfig.postJson(httpClient, buildUrl(context), body));
        // Stored before the status check, so even an answer with status ERROR updates the kept
        // handshake.
        adUnitStorage.setHandshake(response.getHandshake());
        // Only ERROR throws; any other status returns the parsed response.
        if (response.getStatus() == ResponseStatus.ERROR) {
            throw new ServerException("Server refused event for ID: " + adUnitId + ". " + response.getMessage());
        }
        return response;
    }

    @NonNull
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        // adType is sent as its enum constant name, and availableAdapters as a JSON array in the
        // set's iteration order.
        return new JSONObject()
                .put("adUnitId", adUnitId)
                .put("adType", adType.name())
                .put("availableAdapters", new JSONArray(availableAdapters))
                .put("mediationToken", mediationToken)
                .put("adNetworkId", adNetworkId)
                .put("handshakeKey", adUnitStorage.getHandshakeKey());
    }

    @NonNull
    protected abstract T buildResponse(@NonNull String rawResponse) throws ResponseParsingException;

    @Nullable
    protected abstract String buildUrl(@NonNull Context context);
}
