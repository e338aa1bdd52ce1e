package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import java.util.Collection;

/**
 * A native assets ad network's adapter: the loaded assets, and the impression and clicks of the
 * views the app shows them in.
 */
interface NativeAssetsMediationAdapter extends MediationAdapter {

    /**
     * @return the assets once loaded, else null.
     */
    @Nullable
    NativeAssets getNativeAssets();

    /**
     * The impression is counted once the view has been seen, not at this call.
     */
    void registerViewForImpression(@NonNull View view);

    void registerViewsForClick(@NonNull Collection<View> views);

    void registerAdChoiceViewForClick(@NonNull View adChoiceView);

    /**
     * Releases what the register methods set up.
     */
    void unregisterViews();

    /**
     * Counts the impression.
     */
    void registerImpression();

    /**
     * Counts a click.
     */
    void registerClick();

    /**
     * Counts a click and opens the ad's destination.
     */
    void performClick();
}
