/*
 * Reports an adapter status event, with optional latency, for an ad unit. Callers set fields
 * through the chained with methods, and the request can be parcelled and recreated through
 * CREATOR. execute builds a payload, where the inherited build validates the shared fields and
 * this class's create then checks the status, and sends that payload as an ExternalReportCall. If
 * any required field is missing, execute returns without a network call and without an exception.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.utils.ParcelUtils;

import java.io.IOException;
import java.util.Set;

/**
 * The particular request {@link Request} implementation to send external events.
 */
public class ExternalReportApiRequest
        extends LatencyApiRequest<ExternalReportApiRequest, ExternalReportApiRequest.ExternalReportApiPayload>
        implements Parcelable {

    /**
     * A public static CREATOR field is what the Android Parcelable contract uses to rebuild the
     * object from a Parcel.
     */
    @NonNull
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    /**
     * Status of the adapter that should be reported.
     */
    @Nullable
    public AdapterStatus status;

    @SuppressWarnings("unused")
    public ExternalReportApiRequest() {
        // do nothing
    }

    /**
     * The superclass constructor must run first because it consumes the shared fields; the status
     * string is read last, matching writeToParcel.
     */
    private ExternalReportApiRequest(@NonNull Parcel source) {
        super(source);
        this.status = AdapterStatus.parse(ParcelUtils.readString(source));
    }

    @Nullable
    @Override
    protected ExternalReportApiPayload create(
            @NonNull String adUnitId,
            @NonNull Set<String> availableAdapters,
            @NonNull AdType adType,
            @NonNull String mediationToken,
            @NonNull String adNetworkId,
            @Nullable Latency latency
    ) {
        // Status is the only field this class adds as required; without it the payload is null and
        // execute sends nothing.
        if (status == null) {
            Logger.warn("ExternalReportApiRequest | [status] is empty");
            return null;
        }

        return new ExternalReportApiPayload(
                adUnitId,
                availableAdapters,
                adType,
                mediationToken,
                adNetworkId,
                latency,
                status
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(@NonNull Context context, @NonNull HttpClient httpClient) throws IOException {
        // A null payload means some required field was missing; its warning was already logged, so
        // this returns quietly.
        ExternalReportApiPayload payload = build();
        if (payload == null) {
            return;
        }

        // This constructor overload looks up the ad unit storage from the ad unit id and ad type,
        // so the request itself holds no storage.
        new ExternalReportCall(
                payload.adUnitId,
                payload.availableAdapters,
                payload.adType,
                payload.mediationToken,
                payload.adNetworkId,
                payload.status,
                payload.latency,
                httpClient
        ).execute(context);
    }

    @NonNull
    @Override
    ExternalReportApiRequest self() {
        return this;
    }

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public ExternalReportApiRequest withStatus(@Nullable AdapterStatus status) {
        this.status = status;
        return self();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the superclass fields; a null status is written as a null string.
        ParcelUtils.writeString(dest, status == null ? null : status.name());
    }

    /**
     * Helper class that creates objects
     * from parcels.
     */
    static class ParcelableCreator
            implements Parcelable.Creator<ExternalReportApiRequest> {

        @Override
        public ExternalReportApiRequest createFromParcel(@NonNull Parcel source) {
            return new ExternalReportApiRequest(source);
        }

        @Override
        public ExternalReportApiRequest[] newArray(int size) {
            return new ExternalReportApiRequest[size];
        }
    }

    /**
     * Helper class that holds the parameters
     * that will eventually compose the json of the request
     */
    static class ExternalReportApiPayload extends LatencyApiPayload {

        @NonNull
        final AdapterStatus status;

        ExternalReportApiPayload(
                @NonNull String adUnitId,
                @NonNull Set<String> availableAdapters,
                @NonNull AdType adType,
                @NonNull String mediationToken,
                @NonNull String adNetworkId,
                @Nullable Latency latency,
                @NonNull AdapterStatus status) {
            super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, latency);
            this.status = status;
        }
    }
}
