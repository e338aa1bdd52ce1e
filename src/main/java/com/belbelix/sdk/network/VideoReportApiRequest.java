package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.ImpressionResponse;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.Set;

/**
 * Reports that a video ad played to its end ({@code POST <base>/video/<adUnitId>}, the event
 * body of {@link EventReportCall}), with the retries of a {@link Request}.
 */
public class VideoReportApiRequest
        extends LatencyApiRequest<VideoReportApiRequest, LatencyApiRequest.LatencyApiPayload>
        implements Parcelable {

    @NonNull
    public static final Creator<VideoReportApiRequest> CREATOR = new Creator<VideoReportApiRequest>() {
        @Override
        public VideoReportApiRequest createFromParcel(@NonNull Parcel source) {
            return new VideoReportApiRequest(source);
        }

        @Override
        public VideoReportApiRequest[] newArray(int size) {
            return new VideoReportApiRequest[size];
        }
    };

    public VideoReportApiRequest() {
        // do nothing
    }

    private VideoReportApiRequest(@NonNull Parcel source) {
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
     * An incomplete request is dropped without a call.
     */
    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        final LatencyApiPayload payload = build();
        if (payload == null) {
            return;
        }
        new EventReportCall<ImpressionResponse>(payload.adUnitId, payload.availableAdapters, payload.adType,
                payload.mediationToken, payload.adNetworkId,
                AdUnitStorage.getInstance(payload.adUnitId, payload.adType), httpClient) {

            @NonNull
            @Override
            protected ImpressionResponse buildResponse(@NonNull String rawResponse) throws ResponseParsingException {
                return new ImpressionResponse.Builder(rawResponse).build();
            }

            @Nullable
            @Override
            protected String buildUrl(@NonNull Context context) {
                return NetworkConfig.getVideoReport(adUnitId);
            }
        }.execute(context);
    }

    @NonNull
    @Override
    VideoReportApiRequest self() {
        return this;
    }
}
