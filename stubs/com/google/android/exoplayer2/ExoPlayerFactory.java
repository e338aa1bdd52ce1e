// Stand-in for ExoPlayer 2.8.4 (com.google.android.exoplayer:exoplayer-core/-ui, not served by the
// registry), which the app and the ad SDK (by reflection) play video with; playback goes through
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The track selector and load control are ignored here, unlike ExoPlayer, which builds the
     * player with them.
     */
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory,
                                                    TrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new SimpleExoPlayer(renderersFactory.context);
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
