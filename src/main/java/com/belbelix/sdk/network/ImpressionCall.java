/*
 * Sends an impression event for an ad unit. It adds optional latency to the shared event request
 * body from EventReportCall, posts it to the ad unit's impression URL and parses the reply into an
 * ImpressionResponse.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ImpressionResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class ImpressionCall extends EventReportCall<ImpressionResponse> {

    @Nullable
    private final Latency latency;

    /**
     * This constructor takes adNetworkId before mediationToken, the reverse of the other
     * constructor and of the superclass, and it swaps them back when calling super.
     */
    @VisibleForTesting
    ImpressionCall(@NonNull String adUnitId,
                   @NonNull Set<String> availableAdapters,
                   @NonNull AdType adType,
                   @NonNull String adNetworkId,
                   @NonNull String mediationToken,
                   @Nullable Latency latency,
                   @NonNull AdUnitStorage adUnitStorage,
                   @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, adUnitStorage, httpClient);
        this.latency = latency;
    }

    ImpressionCall(@NonNull String adUnitId,
                   @NonNull Set<String> availableAdapters,
                   @NonNull AdType adType,
                   @NonNull String mediationToken,
                   @NonNull String adNetworkId,
                   @Nullable Latency latency,
                   @NonNull HttpClient httpClient) {
        // Arguments are passed in the test constructor's order, adNetworkId then mediationToken,
        // so both values end up in the right superclass slots.
        this(
                adUnitId,
                availableAdapters,
                adType,
                adNetworkId,
                mediationToken,
                latency,
                AdUnitStorage.getInstance(adUnitId, adType),
                httpClient
        );
    }

    @Override
    @NonNull
    public ImpressionResponse execute(@NonNull Context context) throws IOException {
        return super.execute(context);
    }

    @NonNull
    @Override
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        // With null latency, JSONObject.put removes the key, so the request body simply has no
        // latency entry.
        return super.buildRequest(context)
                .put("latency", latency == null ? null : latency.asJson());
    }

    @Override
    @NonNull
    protected ImpressionResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
        return new ImpressionResponse.Builder(rawResponse).build();
    }

    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        return NetworkConfig.getImpression(adUnitId);
    }
}
