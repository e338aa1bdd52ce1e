// Stand-in for ExoPlayer 2.8.4 (com.google.android.exoplayer:exoplayer-core/-ui, not served by the
// registry), which the app and the ad SDK (by reflection) play video with; playback goes through
// android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public interface MediaSource {

    /** Sets this media as the data source of the player's MediaPlayer. */
    void prepareSource(Context context, MediaPlayer mediaPlayer) throws IOException;
}
