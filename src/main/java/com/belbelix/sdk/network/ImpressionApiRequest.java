/*
 * Reports an impression. EventReportApiRequest turns the request into a LatencyApiPayload and asks
 * createCall for the call to send, here an ImpressionCall that carries the measured latency.
 */
package com.belbelix.sdk.network;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.belbelix.sdk.network.http.HttpClient;

/**
 * Reports a shown ad through an {@link ImpressionCall}, with its retries.
 */
public class ImpressionApiRequest extends EventReportApiRequest<ImpressionApiRequest> implements Parcelable {

    /**
     * Parcelable needs this public CREATOR to rebuild a request from a Parcel. It goes through the
     * private constructor, which reads the fields in the order the superclasses wrote them.
     */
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
    EventReportCall<?> createCall(@NonNull LatencyApiPayload payload, @NonNull HttpClient httpClient) {
        return new ImpressionCall(
                payload.adUnitId,
                payload.availableAdapters,
                payload.adType,
                payload.mediationToken,
                payload.adNetworkId,
                payload.latency,
                httpClient
        );
    }

    /**
     * Gives the generic methods of the superclasses, such as withLatency, this subclass's type to
     * return.
     */
    @NonNull
    @Override
    ImpressionApiRequest self() {
        return this;
    }
}
