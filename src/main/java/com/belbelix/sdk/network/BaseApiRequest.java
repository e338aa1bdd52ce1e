/*
 * Base for API requests that are filled in through chained with methods, carried across a Parcel
 * and turned into a payload before sending. The self-typed parameter lets each setter return the
 * concrete subclass. build validates the shared fields before handing them to the subclass's
 * create. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * subclasses must call super first in both and append their own fields afterwards.
 */
package com.belbelix.sdk.network;

import android.os.Parcel;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.utils.ParcelUtils;

import java.util.Collections;
import java.util.Set;

public abstract class BaseApiRequest<TRequest extends BaseApiRequest<TRequest, TPayload>, TPayload extends BaseApiRequest.BaseApiPayload>
        extends Request {

    @Nullable
    public String adUnitId;
    @Nullable
    public Set<String> availableAdapters;
    @Nullable
    public AdType adType;
    @Nullable
    public String adNetworkId;
    @Nullable
    public String mediationToken;

    BaseApiRequest() {
        // do nothing
    }

    /**
     * Reads fields in the same order writeToParcel writes them: ad unit id, adapter set, ad type
     * name, ad network id, then mediation token. Reordering either side misreads every later
     * field.
     */
    BaseApiRequest(@NonNull Parcel source) {
        this.adUnitId = ParcelUtils.readString(source);
        this.availableAdapters = ParcelUtils.readStringSet(source);
        // The ad type travels as its enum name, written in writeToParcel via adType.name().
        this.adType = AdType.parse(ParcelUtils.readString(source));
        this.adNetworkId = ParcelUtils.readString(source);
        this.mediationToken = ParcelUtils.readString(source);
    }

    @Nullable
    TPayload build() {
        // The fields are checked in a fixed order, and the first missing one ends the build with a
        // warning and a null payload. For example, with no ad unit id and no mediation token, only
        // the ad unit id warning is logged.
        if (TextUtils.isEmpty(adUnitId)) {
            Logger.warn("BaseApiRequest | [adUnitId] is empty");
            return null;
        }

        if (adType == null) {
            Logger.warn("BaseApiRequest | [adType] is empty");
            return null;
        }

        if (TextUtils.isEmpty(mediationToken)) {
            Logger.warn("BaseApiRequest | [mediationToken] is empty");
            return null;
        }

        if (TextUtils.isEmpty(adNetworkId)) {
            Logger.warn("BaseApiRequest | [adNetworkId] is empty");
            return null;
        }

        // An unset adapter set is replaced by an empty one instead of being rejected. The
        // replacement is stored in the field, so a later writeToParcel writes it too.
        if (availableAdapters == null) {
            availableAdapters = Collections.emptySet();
        }

        // Reached only when every required field passed, which is what lets create declare all its
        // parameters non-null.
        return create(adUnitId, availableAdapters, adType, mediationToken, adNetworkId);
    }

    /**
     * A subclass may still return null here to reject fields it adds itself.
     */
    @Nullable
    protected abstract TPayload create(
            @NonNull String adUnitId,
            @NonNull Set<String> availableAdapters,
            @NonNull AdType adType,
            @NonNull String mediationToken,
            @NonNull String adNetworkId
    );

    /**
     * Providing self-reference for method chaining.
     *
     * @return this object with the correct type
     */
    @NonNull
    abstract TRequest self();

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public TRequest withAdNetworkId(@Nullable String adNetworkId) {
        this.adNetworkId = adNetworkId;
        return self();
    }

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public TRequest withAdUnitId(@Nullable String adUnitId) {
        this.adUnitId = adUnitId;
        return self();
    }

    /**
     * Stores the given set reference itself, not a copy.
     */
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public TRequest withAvailableAdapters(@NonNull Set<String> adapters) {
        this.availableAdapters = adapters;
        return self();
    }

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public TRequest withBannerType(@Nullable AdType adType) {
        this.adType = adType;
        return self();
    }

    @NonNull
    @SuppressWarnings("WeakerAccess")
    public TRequest withMediationToken(@Nullable String mediationToken) {
        this.mediationToken = mediationToken;
        return self();
    }

    @Override
    @CallSuper
    @SuppressWarnings("WeakerAccess")
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelUtils.writeString(dest, adUnitId);
        ParcelUtils.writeStringSet(dest, availableAdapters);
        // A null ad type is written as a null string.
        ParcelUtils.writeString(dest, adType == null ? null : adType.name());
        ParcelUtils.writeString(dest, adNetworkId);
        ParcelUtils.writeString(dest, mediationToken);
    }

    static abstract class BaseApiPayload {

        @NonNull
        final String adUnitId;
        @NonNull
        final Set<String> availableAdapters;
        @NonNull
        final AdType adType;
        @NonNull
        final String mediationToken;
        @NonNull
        final String adNetworkId;

        BaseApiPayload(
                @NonNull String adUnitId,
                @NonNull Set<String> availableAdapters,
                @NonNull AdType adType,
                @NonNull String mediationToken,
                @NonNull String adNetworkId
        ) {
            this.adUnitId = adUnitId;
            this.availableAdapters = availableAdapters;
            this.adType = adType;
            this.mediationToken = mediationToken;
            this.adNetworkId = adNetworkId;
        }
    }
}
