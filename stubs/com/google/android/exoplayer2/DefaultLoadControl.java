// Stand-in for ExoPlayer 2.8.4 (com.google.android.exoplayer:exoplayer-core/-ui, not served by the
// registry), which the app and the ad SDK (by reflection) play video with; playback goes through
// android.media.MediaPlayer.
// MediaPlayer buffers by itself: there is nothing to control.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
