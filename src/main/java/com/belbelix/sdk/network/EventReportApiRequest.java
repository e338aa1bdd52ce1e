/*
 * Ties the payload that LatencyApiRequest builds to an EventReportCall. create fills a
 * LatencyApiPayload from the request's fields. execute asks build for that payload and hands it to
 * the subclass's createCall. The subclass picks the call, and with it the URL and how the answer
 * is parsed.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.Set;

/**
 * Reports an ad event through the {@link EventReportCall} that the subclass makes, with the
 * retries of a {@link Request}.
 */
abstract class EventReportApiRequest<TRequest extends EventReportApiRequest<TRequest>>
        extends LatencyApiRequest<TRequest, LatencyApiRequest.LatencyApiPayload> {

    EventReportApiRequest() {
        // do nothing
    }

    EventReportApiRequest(@NonNull Parcel source) {
        // Restores the fields through LatencyApiRequest's parcel constructor.
        super(source);
    }

    @NonNull
    @Override
    protected LatencyApiPayload create(@NonNull String adUnitId,
                                       @NonNull Set<String> availableAdapters,
                                       @NonNull AdType adType,
                                       @NonNull String mediationToken,
                                       @NonNull String adNetworkId,
                                       @Nullable Latency latency) {
        // latency may be null and is passed on unchanged.
        return new LatencyApiPayload(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, latency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Like ExternalReportApiRequest, an incomplete request is dropped without a call.
     */
    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        final LatencyApiPayload payload = build();
        if (payload == null) {
            // Returning normally ends this request without an exception, so it is not treated as
            // failed.
            return;
        }
        // Any exception from the call, including a refused event, propagates to the caller of
        // execute.
        createCall(payload, httpClient).execute(context);
    }

    @NonNull
    abstract EventReportCall<?> createCall(@NonNull LatencyApiPayload payload, @NonNull HttpClient httpClient);
}
