package com.belbelix.sdk.nativeassets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;

import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;

import java.util.Collection;

/**
 * A native ad whose assets the app renders itself, loaded through {@link NativeAssetsAdPool}. The
 * app registers the views it shows the assets in, so that the SDK counts the impression and the
 * clicks.
 */
public interface NativeAssetsAd extends Ad {

    /**
     * Releases the ad. An ad not seen yet stays pooled for the next load of its ad unit.
     */
    @UiThread
    void destroy();

    @Nullable
    NativeAssetsAdCallback getCallback();

    /**
     * The config the ad was loaded with. The pool reuses an ad only for an equal config.
     */
    @NonNull
    NativeAssetsConfig getConfig();

    /**
     * Counts the impression once the view has been seen as the ad unit's impression options say.
     */
    @UiThread
    void registerViewForImpression(@NonNull View adRenderedView);

    /**
     * A click on any of the views counts the click and opens the ad's destination.
     */
    @UiThread
    void registerViewsForClick(@NonNull Collection<View> clickableViews);

    /**
     * A click on the view opens the ad choice (opt-out) page.
     */
    @UiThread
    void registerAdChoiceViewForClick(@NonNull View adChoiceView);

    /**
     * Undoes the click registrations and the impression registration of this ad's views.
     */
    @UiThread
    void unregisterViews();

    /**
     * @deprecated load through {@link NativeAssetsAdPool} instead.
     */
    @Deprecated
    @UiThread
    void reloadAd();

    void setCallback(@Nullable NativeAssetsAdCallback callback);
}
