package com.belbelix.sdk.video.vast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.vast.PlayerViewFactory;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

/**
 * Creates the fullscreen VAST player of a video ad.
 */
public class VastVideoAdPlayerViewFactory implements PlayerViewFactory {

    /**
     * @param isSkippable true to show the close button before the video's end.
     * @return null when the model has no media to play.
     */
    @Nullable
    @Override
    public VideoPlayerViewProxy createVideoPlayerView(@NonNull final Context context,
                                                      @NonNull final VastModel vastModel,
                                                      final boolean isSkippable) {
        // The tracker is built from the same model the view is given, so its events refer to the
        // ad being shown. isSkippable only decides whether close is enabled before the end.
        return new VastVideoAdPlayerView.Builder()
                .setCloseEnabled(isSkippable)
                .setVastModel(vastModel)
                .setTracker(EventTracker.buildDefault(vastModel))
                .setVastPlayer(VastPlayer.buildDefault(context))
                .build(context);
    }
}
