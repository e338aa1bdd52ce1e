/*
 * Sends an external report event that carries an adapter status and optional latency for an ad
 * unit. The shared event request body comes from EventReportCall, and this call adds its two
 * fields to it. The target URL is chosen per ad unit, and the raw reply is parsed into an
 * ExternalReportResponse.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ExternalReportResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class ExternalReportCall extends EventReportCall<ExternalReportResponse> {

    @NonNull
    private final AdapterStatus adapterStatus;

    @Nullable
    private final Latency latency;

    /**
     * Takes the ad unit storage explicitly; the shorter constructor resolves it from the ad unit
     * id and ad type.
     */
    ExternalReportCall(@NonNull String adUnitId,
                       @NonNull Set<String> availableAdapters,
                       @NonNull AdType adType,
                       @NonNull String mediationToken,
                       @NonNull String adNetworkId,
                       @NonNull AdapterStatus adapterStatus,
                       @Nullable Latency latency,
                       @NonNull AdUnitStorage adUnitStorage,
                       @NonNull HttpClient httpClient) {
        super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, adUnitStorage, httpClient);
        this.adapterStatus = adapterStatus;
        this.latency = latency;
    }

    ExternalReportCall(@NonNull String adUnitId,
                       @NonNull Set<String> availableAdapters,
                       @NonNull AdType adType,
                       @NonNull String mediationToken,
                       @NonNull String adNetworkId,
                       @NonNull AdapterStatus adapterStatus,
                       @Nullable Latency latency,
                       @NonNull HttpClient httpClient) {
        this(
                adUnitId,
                availableAdapters,
                adType,
                mediationToken,
                adNetworkId,
                adapterStatus,
                latency,
                AdUnitStorage.getInstance(adUnitId, adType),
                httpClient
        );
    }

    /**
     * Overridden only to narrow the return type to ExternalReportResponse.
     */
    @NonNull
    @Override
    public ExternalReportResponse execute(@NonNull Context context) throws IOException {
        return super.execute(context);
    }

    @NonNull
    @Override
    protected JSONObject buildRequest(@NonNull Context context) throws JSONException {
        // Adds the status by its enum name on top of the base JSON. Android's JSONObject.put
        // removes a key whose value is null, so when there is no latency the body has no latency
        // key at all, not a null one.
        return super.buildRequest(context)
                .put("adapterStatus", adapterStatus.name())
                .put("latency", latency == null ? null : latency.asJson());
    }

    @NonNull
    @Override
    protected ExternalReportResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
        return new ExternalReportResponse.Builder(rawResponse).build();
    }

    @Nullable
    @Override
    protected String buildUrl(@NonNull Context context) {
        // The URL depends only on the ad unit id.
        return NetworkConfig.getExternalReport(adUnitId);
    }
}
