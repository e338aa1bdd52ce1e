/*
 * Extends BaseApiRequest with an optional Latency. The five-argument create that BaseApiRequest
 * calls is final here: it adds the current latency field and passes everything on to the
 * six-argument create that each subclass supplies. Parcelling writes and reads the latency after
 * the base fields.
 */
package com.belbelix.sdk.network;

import android.os.Parcel;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.Latency;

import java.util.Set;

/**
 * A request that also carries the adapter's {@link Latency}, when it measured one.
 */
public abstract class LatencyApiRequest<TRequest extends LatencyApiRequest<TRequest, TPayload>, TPayload extends LatencyApiRequest.LatencyApiPayload>
        extends BaseApiRequest<TRequest, TPayload> {

    /**
     * Public and mutable. withLatency sets it, and the value it holds when create runs is the one
     * put in the payload.
     */
    @Nullable
    public Latency latency;

    LatencyApiRequest() {
        // do nothing
    }

    /**
     * Reads the base fields, then the latency, as writeToParcel writes them.
     */
    LatencyApiRequest(@NonNull Parcel source) {
        super(source);
        // Must follow super(source), because writeToParcel writes the latency after the base
        // fields and a Parcel is read in the order it was written.
        this.latency = source.readParcelable(Latency.class.getClassLoader());
    }

    @Nullable
    @Override
    protected final TPayload create(@NonNull String adUnitId,
                                    @NonNull Set<String> availableAdapters,
                                    @NonNull AdType adType,
                                    @NonNull String mediationToken,
                                    @NonNull String adNetworkId) {
        return create(adUnitId, availableAdapters, adType, mediationToken, adNetworkId, latency);
    }

    @Nullable
    protected abstract TPayload create(@NonNull String adUnitId,
                                       @NonNull Set<String> availableAdapters,
                                       @NonNull AdType adType,
                                       @NonNull String mediationToken,
                                       @NonNull String adNetworkId,
                                       @Nullable Latency latency);

    @NonNull
    public TRequest withLatency(@Nullable Latency latency) {
        this.latency = latency;
        return self();
    }

    @Override
    @CallSuper
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(latency, flags);
    }

    /**
     * Carries the latency, next to the base payload fields, to the call a subclass builds; it is
     * null when no latency was measured.
     */
    static class LatencyApiPayload extends BaseApiPayload {

        @Nullable
        final Latency latency;

        LatencyApiPayload(@NonNull String adUnitId,
                          @NonNull Set<String> availableAdapters,
                          @NonNull AdType adType,
                          @NonNull String mediationToken,
                          @NonNull String adNetworkId,
                          @Nullable Latency latency) {
            super(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
            this.latency = latency;
        }
    }
}
