package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.network.http.HttpClient;

/**
 * Reports that a video ad played to its end ({@code POST <base>/video/<adUnitId>}, the event
 * body of {@link EventReportCall}), with the retries of a {@link Request}.
 */
public class VideoReportApiRequest extends EventReportApiRequest<VideoReportApiRequest> implements Parcelable {

    /**
     * Parcelable needs this CREATOR. It rebuilds the request through the private Parcel
     * constructor.
     */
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
    EventReportCall<?> createCall(@NonNull LatencyApiPayload payload, @NonNull HttpClient httpClient) {
        // the impression's call without a latency, sent to the video report's url
        return new ImpressionCall(payload.adUnitId, payload.availableAdapters, payload.adType, payload.mediationToken,
                payload.adNetworkId, null, httpClient) {
            // The latency is always null here, so video reports never carry one.
            @Nullable
            @Override
            protected String buildUrl(@NonNull Context context) {
                // Null while no base URL is set.
                return NetworkConfig.getVideoReport(adUnitId);
            }
        };
    }

    @NonNull
    @Override
    VideoReportApiRequest self() {
        return this;
    }
}
