package com.belbelix.sdk.nativead.mediation;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;

/**
 * A native ad network's adapter: it renders its loaded ad into a NativeAdView and counts the
 * impression once the view is seen as the options say.
 */
public interface NativeMediationAdapter extends MediationAdapter {

    /**
     * @return the adapter's kind, the same for every ad it loads (an in-feed view type).
     */
    int getUniqueId();

    /**
     * The view showing the ad was closed.
     */
    void onClose();

    /**
     * Stops tracking the views rendered so far.
     */
    void clear();

    /**
     * Must run on the UI thread, since it works on views. The impression counts only once
     * visibilityChecker sees the view as impressionOptions require.
     */
    @UiThread
    void renderAdView(@NonNull NativeAdView nativeAdView,
                      @NonNull VisibilityChecker visibilityChecker,
                      @NonNull ImpressionOptions impressionOptions);
}
