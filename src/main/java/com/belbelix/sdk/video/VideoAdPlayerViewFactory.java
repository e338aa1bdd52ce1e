package com.belbelix.sdk.video;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.PlayerViewFactory;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.video.vast.VastVideoAdPlayerViewFactory;
import com.belbelix.sdk.video.vpaid.VpaidVideoAdPlayerViewFactory;

/**
 * Factory of {@link VideoPlayerViewProxy}.
 */
@Keep
public class VideoAdPlayerViewFactory implements PlayerViewFactory {

    @Nullable
    private VastVideoAdPlayerViewFactory vastFactory;
    @Nullable
    private VpaidVideoAdPlayerViewFactory vpaidFactory;

    @Nullable
    @Override
    public VideoPlayerViewProxy createVideoPlayerView(@NonNull Context context,
                                                      @NonNull VastModel vastModel,
                                                      boolean isSkippable) {
        // VPAID media goes to the VPAID factory only when one is set. Otherwise it falls through,
        // so a VPAID model can still reach the VAST factory.
        if (isVpaid(vastModel) && vpaidFactory != null) {
            return vpaidFactory.createVideoPlayerView(context, vastModel, isSkippable);
        }
        if (vastFactory != null) {
            return vastFactory.createVideoPlayerView(context, vastModel, isSkippable);
        }
        // Null when no suitable factory has been set.
        return null;
    }

    /**
     * Sets the factory that produces clients of the VAST Ad Player View.
     *
     * @param factory the factory of {@link VastVideoAdPlayerViewFactory} or null to reset.
     * @return a reference to this, so the API can be used fluently
     */
    @NonNull
    public VideoAdPlayerViewFactory setPlayerViewFactory(@Nullable final VastVideoAdPlayerViewFactory factory) {
        this.vastFactory = factory;
        return this;
    }

    /**
     * Sets the factory that produces clients of the VPAID Ad Player View.
     *
     * @param factory the factory of {@link VpaidVideoAdPlayerViewFactory} or null to reset.
     * @return a reference to this, so the API can be used fluently
     */
    @NonNull
    public VideoAdPlayerViewFactory setPlayerViewFactory(@Nullable final VpaidVideoAdPlayerViewFactory factory) {
        this.vpaidFactory = factory;
        return this;
    }

    /**
     * True only when media exists and its apiFramework is exactly "VPAID", case-sensitive. A model
     * without media is treated as plain VAST.
     */
    private static boolean isVpaid(@NonNull VastModel vastModel) {
        return vastModel.mediaModel != null && "VPAID".equals(vastModel.mediaModel.apiFramework);
    }
}
