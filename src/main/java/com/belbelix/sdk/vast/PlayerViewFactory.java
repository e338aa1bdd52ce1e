package com.belbelix.sdk.vast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;

/**
 * Creates the view that plays a {@link VastModel}.
 */
public interface PlayerViewFactory {

    /**
     * @return the player view, or null when the model can't be played by this factory.
     */
    @Nullable
    VideoPlayerViewProxy createVideoPlayerView(@NonNull Context context,
                                               @NonNull VastModel vastModel,
                                               boolean isSkippable);
}
