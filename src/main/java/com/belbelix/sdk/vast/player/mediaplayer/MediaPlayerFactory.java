package com.belbelix.sdk.vast.player.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.belbelix.sdk.vast.player.VideoPlayer;

/**
 * Creates the {@link VideoPlayer} backed by the platform's {@link MediaPlayer}.
 */
public final class MediaPlayerFactory {

    private MediaPlayerFactory() {
    }

    @NonNull
    public static VideoPlayer newInstance(@NonNull final Context context) {
        // Each call makes a new MediaPlayer, so each VideoPlayer owns its own platform player.
        return new SystemMediaPlayer(context, new MediaPlayer());
    }
}
