/*
 * Fetches an ad answer for one ad unit in a fixed order. HandshakeCall.execute first makes sure
 * AdUnitStorage holds a handshake and an endpoint. The body is then built from the constructor's
 * values and POSTed through NetworkConfig.postJson, and the parsed MediationResponse updates the
 * storage before it is returned. All inputs sit in final fields and the rest of the state lives in
 * the shared AdUnitStorage, so an instance can be executed again with the same request.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Set;

/**
 * Asks the ad unit's endpoint (from the handshake, done first when needed) for an ad: POSTs
 * {"adUnitId","adType","availableAdapters":[..],"handshakeKey","bannerSize":{"width","height"}}.
 * Without a mediation token it asks for the waterfall; with the token and request data of a
 * GetServerAdCommand it asks for that ad's show command. An ERROR answer drops the handshake.
 */
public class GetAdCall {

    @NonNull
    private final String adUnitId;
    @NonNull
    private final Set<String> availableAdapters;
    @NonNull
    private final AdType adType;
    @NonNull
    private final BannerSize bannerSize;
    @Nullable
    private final String mediationToken;
    @Nullable
    private final String requestData;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final HttpClient httpClient;

    public GetAdCall(@NonNull String adUnitId,
                     @NonNull Set<String> availableAdapters,
                     @NonNull AdType adType,
                     @NonNull BannerSize bannerSize,
                     @Nullable String mediationToken,
                     @Nullable String requestData,
                     @NonNull AdUnitStorage adUnitStorage,
                     @NonNull HttpClient httpClient) {
        this.adUnitId = adUnitId;
        this.availableAdapters = availableAdapters;
        this.adType = adType;
        this.bannerSize = bannerSize;
        this.mediationToken = mediationToken;
        this.requestData = requestData;
        this.adUnitStorage = adUnitStorage;
        this.httpClient = httpClient;
    }

    @NonNull
    public MediationResponse execute(@NonNull Context context) throws IOException {
        new HandshakeCall(adUnitId, availableAdapters, adType, adUnitStorage, httpClient).execute(context);
        // This is read only after the handshake, because HandshakeCall stores its answer, endpoint
        // included, in adUnitStorage.
        final String endpoint = adUnitStorage.getEndpoint();
        if (TextUtils.isEmpty(endpoint)) {
            throw new ServerException("The handshake for ID: " + adUnitId + " gave no endpoint");
        }
        final JSONObject body;
        try {
            // org.json drops a key whose value is put as null. Without a mediation token or
            // request data, or with a null handshake key, those keys are absent from the body
            // rather than sent as null.
            body = new JSONObject()
                    .put("adUnitId", adUnitId)
                    .put("adType", adType.name())
                    .put("availableAdapters", new JSONArray(availableAdapters))
                    .put("handshakeKey", adUnitStorage.getHandshakeKey())
                    .put("bannerSize", new JSONObject()
                            .put("width", bannerSize.width)
                            .put("height", bannerSize.height))
                    .put("mediationToken", mediationToken)
                    .put("requestData", requestData);
        } catch (JSONException e) {
            throw new IOException("Failed to build request", e);
        }
        final MediationResponse response = new MediationResponse.Builder(
                NetworkConfig.postJson(httpClient, endpoint, body)).build();
        // The answer's handshake is stored before the status is checked. On ERROR it is stored and
        // then cleared right after.
        adUnitStorage.setHandshake(response.getHandshake());
        if (response.getStatus() == ResponseStatus.ERROR) {
            adUnitStorage.clearHandshake();
        }
        return response;
    }
}
