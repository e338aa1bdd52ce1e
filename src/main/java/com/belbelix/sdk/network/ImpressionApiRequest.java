package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;

import java.io.IOException;
import java.util.Set;

/**
 * Reports a shown ad through an {@link ImpressionCall}, with its retries.
 */
public class ImpressionApiRequest
        extends LatencyApiRequest<ImpressionApiRequest, LatencyApiRequest.LatencyApiPayload>
        implements Parcelable {

    @NonNull
    public static final Creator<ImpressionApiRequest> CREATOR = new Creator<ImpressionApiRequest>() {
        @Override
        public ImpressionApiRequest createFromParcel(@NonNull Parcel source) {
            return new ImpressionApiRequest(source);
        }

        @Override
        public ImpressionApiRequest[] newArray(int size) {
            return new ImpressionApiRequest[size];
        }
    };

    public ImpressionApiRequest() {
        // do nothing
    }

    private ImpressionApiRequest(@NonNull Parcel source) {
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
            return;
        }
        new ImpressionCall(
                payload.adUnitId,
                payload.availableAdapters,
                payload.adType,
                payload.mediationToken,
                payload.adNetworkId,
                payload.latency,
                httpClient
        ).execute(context);
    }

    @NonNull
    @Override
    ImpressionApiRequest self() {
        return this;
    }
}
