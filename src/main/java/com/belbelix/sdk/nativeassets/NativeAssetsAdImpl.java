/*
 * Loads a native-assets ad on top of BaseAd, with the type fixed to NATIVE, an interstitial banner
 * size and an empty string set. For each MediationCommand, createMediationAdapter builds an
 * adapter through NativeAssetsMediationAdapterFactory, with a listener bound to this ad and that
 * command. The notify overrides forward events to a single optional callback, and each is skipped
 * when no callback is set. A load is reported as success only when the adapter yields
 * NativeAssets; otherwise it is reported as an ERROR failure. The view registration methods cast
 * the adapter to NativeAssetsMediationAdapter and log the current adState when there is no
 * adapter.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import java.util.Collection;
import java.util.Collections;

/**
 * This class handles the logic of loading a NativeAssets Ad and propagating it to
 * the external world.
 */
public class NativeAssetsAdImpl extends BaseAd implements NativeAssetsAd {

    /**
     * Its adapterConfig goes to the adapter factory, and it is also returned by getConfig.
     */
    @NonNull
    private final NativeAssetsConfig config;
    @Nullable
    private NativeAssetsAdCallback callback;

    NativeAssetsAdImpl(@NonNull Context context,
                       @NonNull String adUnitId,
                       @NonNull NativeAssetsConfig config,
                       @NonNull AdUnitStorage adUnitStorage) {
        // Passes NATIVE, BANNER_SIZE_INTERSTITIAL and an empty set as fixed values, so only the
        // context, ad unit id and storage vary between instances.
        super(context, adUnitId, AdType.NATIVE, BannerSize.BANNER_SIZE_INTERSTITIAL, Collections.<String>emptySet(),
                adUnitStorage);
        this.config = config;
    }

    @UiThread
    @NonNull
    protected NativeAssetsMediationAdapter createMediationAdapter(@NonNull MediationCommand mediationCommand) throws
            InvalidConfigurationException {

        // A new listener is made for each command, so adapter events are tied to the command that
        // built that adapter.
        final NativeAssetsMediationAdapterListener internalAdapterListener =
                new NativeAssetsMediationAdapterListener(mediationCommand);

        return mediationCommand.buildMediationAdapter(new NativeAssetsMediationAdapterFactory(context, adUnitId,
                config.adapterConfig, adUnitStorage, internalAdapterListener));
    }

    @UiThread
    @NonNull
    @Override
    protected MediationAdapter buildMediationAdapter(@NonNull MediationCommand mediationCommand) throws
            InvalidConfigurationException {
        // Delegates so the adapter built here is always a NativeAssetsMediationAdapter, which the
        // casts elsewhere in this class depend on.
        return createMediationAdapter(mediationCommand);
    }

    @Override
    public void destroy() {
        // Adds nothing to the base teardown.
        super.destroy();
    }

    @Nullable
    @Override
    public NativeAssetsAdCallback getCallback() {
        return callback;
    }

    @NonNull
    @Override
    public NativeAssetsConfig getConfig() {
        return config;
    }

    @Override
    protected void notifyOnAdClicked() {
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    /**
     * Native assets have no close event to report.
     */
    @Override
    protected void notifyOnAdClosed() {
        // Nothing to do on close
    }

    @Override
    protected void notifyOnAdFailed(@NonNull final ResponseStatus responseStatus) {
        if (callback != null) {
            callback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    protected void notifyOnAdLoaded() {
        if (callback != null) {
            // A null adapter or null assets both end in an ERROR failure. When there is no
            // callback, the adapter is not queried at all.
            final NativeAssets nativeAssets = adapter != null ?
                    ((NativeAssetsMediationAdapter) adapter).getNativeAssets() : null;
            if (nativeAssets != null) {
                callback.onAdLoaded(this, nativeAssets);
            } else {
                Logger.error("Failed to load ");
                callback.onAdFailed(this, ResponseStatus.ERROR);
            }
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View adChoiceView) {
        // Before an adapter exists the call is dropped and only logged, with adState to show why.
        if (adapter != null) {
            ((NativeAssetsMediationAdapter) adapter).registerAdChoiceViewForClick(adChoiceView);
        } else {
            Logger.error("Can't registerAdChoiceViewForClick(). Cause it's not ready. State is " + adState);
        }
    }

    @Override
    public void registerViewForImpression(@NonNull View adRenderedView) {
        if (adapter != null) {
            ((NativeAssetsMediationAdapter) adapter).registerViewForImpression(adRenderedView);
        } else {
            Logger.error("Can't registerViewForImpression(). Cause it's not ready. State is " + adState);
        }
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> clickableViews) {
        if (adapter != null) {
            ((NativeAssetsMediationAdapter) adapter).registerViewsForClick(clickableViews);
        } else {
            Logger.error("Can't registerViewsForClick(). Cause it's not ready. State is " + adState);
        }
    }

    @UiThread
    @Deprecated
    @Override
    public void reloadAd() {
        // Only logs; no load is started.
        Logger.error("`reloadAd()` call is deprecated. Please use `NativeAssetsAdPool.load()` method instead");
    }

    @Override
    public void setCallback(@Nullable NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregisterViews() {
        // Like the registration methods, this is dropped with a log when there is no adapter.
        if (adapter != null) {
            ((NativeAssetsMediationAdapter) adapter).unregisterViews();
        } else {
            Logger.error("Can't unregisterViews(). Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Internal {@link BaseMediationAdapterListener} handed to {@link NativeAssetsMediationAdapter} implementations
     * as their {@link NativeAssetsMediationListener}
     */
    @VisibleForTesting
    final class NativeAssetsMediationAdapterListener
            extends BaseMediationAdapterListener<NativeAssetsMediationAdapter, NativeAssetsAdImpl>
            implements NativeAssetsMediationListener {

        /**
         * Private so the listener can be built only through createMediationAdapter. It binds the
         * enclosing ad instance and the command in the base listener.
         */
        private NativeAssetsMediationAdapterListener(@NonNull MediationCommand mediationCommand) {
            super(NativeAssetsAdImpl.this, mediationCommand);
        }

    }

}
