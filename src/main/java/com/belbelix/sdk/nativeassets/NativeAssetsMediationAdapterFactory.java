/*
 * Builds the native assets mediation adapter that matches each kind of mediation command.
 * Client-side commands are refused outright. Server-side commands become a
 * ServerAdNativeAssetsMediationAdapter that gets its ad through a GetAdCall. Show commands that
 * carry native data become a BelbelixNativeAssetsAdapter directly. Every adapter shares the
 * context, loader options, ad unit storage and listener held by the factory, and each failure to
 * build throws InvalidConfigurationException instead of returning null.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;

import java.util.Collections;

/**
 * The creator of objects of type {@link NativeAssetsMediationAdapter}.
 */
class NativeAssetsMediationAdapterFactory extends MediationAdapterFactory<NativeAssetsMediationAdapter> {

    @NonNull
    private final Context context;

    @NonNull
    private final String adUnitId;

    @NonNull
    private final NativeAdResourceLoaderOptions options;

    @NonNull
    private final AdUnitStorage adUnitStorage;

    /**
     * Passed to every adapter built here, including the server-side wrapper, which stores it as
     * its mediation listener.
     */
    @NonNull
    private final NativeAssetsAdImpl.NativeAssetsMediationAdapterListener listener;


    /**
     * Instantiate a factory with the necessary data for mediation.
     *
     * @param context       A value that is not null.
     * @param adUnitId      The id of the adunit related with the request.
     * @param options       A value that is not null.
     * @param adUnitStorage A value that is not null.
     * @param listener      A value that is not null.
     */
    NativeAssetsMediationAdapterFactory(@NonNull final Context context,
                                        @NonNull final String adUnitId,
                                        @NonNull final NativeAdResourceLoaderOptions options,
                                        @NonNull final AdUnitStorage adUnitStorage,
                                        @NonNull final NativeAssetsAdImpl.NativeAssetsMediationAdapterListener listener) {

        this.context = context;
        this.adUnitId = adUnitId;
        this.options = options;
        this.adUnitStorage = adUnitStorage;
        this.listener = listener;
    }

    /**
     * Client-side mediation has no native assets path, so this overload always throws.
     */
    @NonNull
    @Override
    public NativeAssetsMediationAdapter build(@NonNull GetClientAdCommand ad) throws InvalidConfigurationException {
        throw new InvalidConfigurationException("Not supported in NativeAssetsAd");
    }

    @NonNull
    @Override
    public NativeAssetsMediationAdapter build(@NonNull GetServerAdCommand ad) throws InvalidConfigurationException {
        final String requestData = ad.getRequestData();
        final String mediationToken = ad.getMediationToken();
        // TextUtils.isEmpty treats null and an empty string alike, so a command missing either
        // value, or carrying "" for it, is refused before any network object is created.
        if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationToken)) {
            throw new InvalidConfigurationException("Not all mandatory parameters are present");
        }

        // The ad request fixes the type to NATIVE, sends an empty set of available adapters and
        // uses the interstitial banner size constant. Each build creates a new HttpClient, and the
        // call is handed to the adapter inside a GetAdLoadable instead of being run here.
        GetAdCall getAdRequest = new GetAdCall(adUnitId,
                Collections.<String>emptySet(),
                AdType.NATIVE,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                mediationToken,
                requestData,
                adUnitStorage,
                new HttpClient());

        return new ServerAdNativeAssetsMediationAdapter(context, ad, options,
                new GetAdLoadable(context, getAdRequest),
                adUnitStorage,
                listener);
    }

    @NonNull
    @Override
    public NativeAssetsMediationAdapter build(@NonNull ShowAdCommand ad) throws InvalidConfigurationException {
        // A show command without native data cannot be rendered as native assets, so it is refused
        // with the same message as the client path.
        NativeAdData nativeData = ad.getNativeData();
        if (nativeData == null) {
            throw new InvalidConfigurationException("Not supported in NativeAssetsAd");
        }
        // Each adapter built here receives a new ViewImpressionTrackerManager instance.
        return new BelbelixNativeAssetsAdapter(
                context,
                nativeData,
                ad.getCallbacks(),
                adUnitStorage,
                options,
                listener,
                new ViewImpressionTrackerManager());

    }
}
