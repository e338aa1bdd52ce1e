package com.belbelix.sdk.banner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.base.ActivityPausedCallback;
import com.belbelix.sdk.base.ActivityResumedCallback;
import com.belbelix.sdk.base.Ad;
import com.belbelix.sdk.mediation.BannerSize;

/**
 * A banner shown in its container view and refreshed on the server's interval. Get one from
 * {@link BannerAdPool}; pass it the activity's pause, resume and destroy.
 */
public interface BannerAd extends Ad, ActivityPausedCallback, ActivityResumedCallback {

    void setAutoRefreshEnabled(boolean enabled);

    boolean isAutoRefreshEnabled();

    @UiThread
    void reloadAd();

    @NonNull
    ViewGroup getContainerView();

    @NonNull
    BannerSize getBannerSize();

    void setCallback(@Nullable BannerAdCallback callback);

    @Nullable
    BannerAdCallback getCallback();

    /**
     * Declared here because this interface does not extend ActivityDestroyedCallback; the banner
     * should release what it holds.
     */
    @UiThread
    void onActivityDestroyed();
}
