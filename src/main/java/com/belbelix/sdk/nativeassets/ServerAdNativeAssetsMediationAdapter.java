/*
 * Wraps a server-side mediation ad so it can be used through the native assets adapter interface.
 * The inherited ServerAdMediationAdapter holds the context, command, loadable and listener.
 * initBelbelixAdapter, the superclass hook overridden here, builds the concrete
 * BelbelixNativeAssetsAdapter from the show command's native data plus the stored options and
 * storage. Every native assets method then forwards to that inner adapter. Until one exists they
 * do nothing, and getNativeAssets returns null.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.GetAdLoadable;

import java.util.Collection;

class ServerAdNativeAssetsMediationAdapter extends ServerAdMediationAdapter
        implements NativeAssetsMediationAdapter {

    /**
     * Kept only to build the inner adapter; the other constructor values are held by the
     * superclass.
     */
    @NonNull
    private final NativeAdResourceLoaderOptions options;

    @NonNull
    private final AdUnitStorage adUnitStorage;

    ServerAdNativeAssetsMediationAdapter(@NonNull Context context,
                               @NonNull GetServerAdCommand command,
                               @NonNull NativeAdResourceLoaderOptions options,
                               @NonNull GetAdLoadable loadable,
                               @NonNull AdUnitStorage adUnitStorage,
                               @NonNull NativeAssetsMediationListener listener) {
        // The superclass stores the listener. createNativeAssetsAdapter later casts the inherited
        // mediationListener back to NativeAssetsMediationListener, the type this constructor
        // requires.
        super(context, command, loadable, listener);
        this.options = options;
        this.adUnitStorage = adUnitStorage;
    }

    @NonNull
    protected NativeAssetsMediationAdapter createNativeAssetsAdapter(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
        final NativeAdData nativeAdData = command.getNativeData();
        // Without native data no inner adapter can be built, so the command is refused with
        // InvalidConfigurationException.
        if(nativeAdData == null){
            throw new InvalidConfigurationException("ShowAdCommand has not nativeAdData");
        }
        return new BelbelixNativeAssetsAdapter(context, nativeAdData,
                command.getCallbacks(), adUnitStorage, options,
                (NativeAssetsMediationListener) mediationListener,
                new ViewImpressionTrackerManager());
    }

    @Nullable
    @Override
    public NativeAssets getNativeAssets() {
        if(adapter != null){
            // The cast relies on initBelbelixAdapter, which here only returns a
            // NativeAssetsMediationAdapter.
            return ((NativeAssetsMediationAdapter) adapter).getNativeAssets();
        }
        return null;
    }

    /**
     * Overrides the superclass hook that creates the inner adapter. Because this only ever returns
     * a NativeAssetsMediationAdapter, the casts in the forwarding methods hold.
     */
    @NonNull
    @Override
    protected MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
        return createNativeAssetsAdapter(command);
    }

    /**
     * This method and the registration methods after it forward to the inner adapter only when it
     * is set; a call made before then is dropped, not queued.
     */
    @Override
    public void performClick() {
        if(adapter != null){
            ((NativeAssetsMediationAdapter) adapter).performClick();
        }
    }

    @Override
    public void registerAdChoiceViewForClick(@NonNull View adChoiceView) {
        if(adapter != null){
            ((NativeAssetsMediationAdapter) adapter).registerAdChoiceViewForClick(adChoiceView);
        }
    }

    @Override
    public void registerClick() {
        if(adapter != null){
            ((NativeAssetsMediationAdapter) adapter).registerClick();
        }
    }

    @Override
    public void registerImpression() {
        if(adapter != null){
            ((NativeAssetsMediationAdapter) adapter).registerImpression();
        }
    }


    @Override
    public void registerViewForImpression(@NonNull View view) {
        if(adapter != null){
            ((NativeAssetsMediationAdapter) adapter).registerViewForImpression(view);
        }
    }

    @Override
    public void registerViewsForClick(@NonNull Collection<View> views) {
        if(adapter != null){
            ((NativeAssetsMediationAdapter) adapter).registerViewsForClick(views);
        }
    }

    @Override
    public void unregisterViews() {
        if(adapter != null){
            ((NativeAssetsMediationAdapter) adapter).unregisterViews();
        }
    }
}
