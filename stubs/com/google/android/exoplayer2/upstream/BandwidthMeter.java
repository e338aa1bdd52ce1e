// Stand-in for ExoPlayer 2.8.4 (com.google.android.exoplayer:exoplayer-core/-ui, not served by the
// registry), which the app and the ad SDK (by reflection) play video with; playback goes through
// android.media.MediaPlayer.
// MediaPlayer does its own transfers, so there is no bandwidth to measure.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
