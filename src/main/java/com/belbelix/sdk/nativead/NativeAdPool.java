package com.belbelix.sdk.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.validators.NativeAdSourceValidator;

/**
 * Class used to load and retrieve {@link NativeAd} in a pooled way. A pooled instance for the
 * same adUnitId is reused while it is still valid.
 *
 * @see NativeAd
 */
public class NativeAdPool {

    /**
     * A single source, shared by every load in the process and backed by the default cache. This
     * is what lets a wrapper for the same adUnitId be reused across calls.
     */
    @NonNull
    private static final NativeAdSource AD_SOURCE = new NativeAdSource(NativeAdCache.getDefault());

    /**
     * Only the static load methods are meant to be used.
     */
    private NativeAdPool() {
    }

    /**
     * @see #load(Context, String, NativeAdView.Builder, NativeAdView.Attributes, NativeAdCallback)
     */
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAd load(@NonNull Context context, @NonNull String adUnitId) {
        return load(context, adUnitId, null, null, null);
    }

    /**
     * @see #load(Context, String, NativeAdView.Builder, NativeAdView.Attributes, NativeAdCallback)
     */
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAd load(@NonNull Context context,
                                @NonNull String adUnitId,
                                @Nullable NativeAdView.Attributes adViewAttributes,
                                @Nullable NativeAdCallback callback) {
        return load(context, adUnitId, null, adViewAttributes, callback);
    }

    /**
     * @see NativeAdPool#load(Context, String, NativeAdView.Builder, NativeAdView.Attributes, NativeAdCallback)
     */
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAd load(@NonNull Context context,
                                @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder) {
        return load(context, adUnitId, adViewBuilder, null, null);
    }

    /**
     * @see NativeAdPool#load(Context, String, NativeAdView.Builder, NativeAdView.Attributes, NativeAdCallback)
     */
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAd load(@NonNull Context context,
                                @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder,
                                @Nullable NativeAdView.Attributes adViewAttributes) {
        return load(context, adUnitId, adViewBuilder, adViewAttributes, null);
    }

    /**
     * @see NativeAdPool#load(Context, String, NativeAdView.Builder, NativeAdView.Attributes, NativeAdCallback)
     */
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAd load(@NonNull Context context,
                                @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder,
                                @Nullable NativeAdCallback callback) {
        return load(context, adUnitId, adViewBuilder, null, callback);
    }

    /**
     * @see NativeAdPool#load(Context, String, NativeAdView.Builder, NativeAdView.Attributes, NativeAdCallback)
     */
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAd load(@NonNull Context context,
                                @NonNull String adUnitId,
                                @Nullable NativeAdCallback callback) {
        return load(context, adUnitId, null, null, callback);
    }

    /**
     * Fetch a NativeAd.
     * <p>
     * <b>renderAdView(...) should be called on the UI thread and after receiving a NativeAdCallback.onAdLoaded call.</b>
     *
     * @param context         the Context.
     * @param adUnitId        The ad placement id which the ad will be loaded from.
     * @param adViewBuilder   {@link NativeAdView.Builder} to be used to render the {@link NativeAdView} (can be null).
     * @param adViewAttributes {@link NativeAdView.Attributes}
     * @param callback        {@link NativeAdCallback} to be notified about the life-cycle of the load and display of the NativeAd.
     * @return the NativeAd instance.
     */
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAd load(@NonNull Context context,
                                @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder,
                                @Nullable NativeAdView.Attributes adViewAttributes,
                                @Nullable NativeAdCallback callback) {
        // Every public overload ends here with the missing arguments passed as null, and this
        // passes a null NativeAdConfig.
        return load(context, adUnitId, adViewBuilder, adViewAttributes, callback, null);
    }

    /**
     * Does the real work for all overloads: it reuses or creates the pooled wrapper, attaches the
     * callback and starts a reload.
     */
    @Deprecated
    @NonNull
    @UiThread
    @RequiresPermission("android.permission.INTERNET")
    public static NativeAd load(@NonNull Context context,
                                @NonNull String adUnitId,
                                @Nullable NativeAdView.Builder adViewBuilder,
                                @Nullable NativeAdView.Attributes adViewAttributes,
                                @Nullable NativeAdCallback callback,
                                @Nullable NativeAdConfig nativeAdConfig) {
        // The validator decides whether a pooled ad for this adUnitId still suits this context,
        // builder and attributes. If it does not, null comes back and a new ad is made.
        NativeAdAdSourceWrapper sourceWrapper = (NativeAdAdSourceWrapper)
            AD_SOURCE.get(adUnitId, new NativeAdSourceValidator(context, adViewBuilder, adViewAttributes));

        if (sourceWrapper == null) {
            final NativeAdImpl nativeAd =
                new NativeAdImpl(context, adUnitId, adViewBuilder, adViewAttributes,
                    new StandaloneVisibilityChecker(), null, nativeAdConfig, adViewBuilder == DynamicNativeAdView.BUILDER);
            sourceWrapper = new NativeAdAdSourceWrapper(nativeAd, AD_SOURCE);
            // The new wrapper is registered so that later calls for this adUnitId can find it.
            AD_SOURCE.putWrapper(sourceWrapper);
        }

        // This runs even for a reused wrapper, so every call sets its own callback and starts a
        // fresh load.
        sourceWrapper.setCallback(callback);
        sourceWrapper.reloadAd();

        // The wrapper is returned, not the NativeAdImpl inside it.
        return sourceWrapper;
    }
}
