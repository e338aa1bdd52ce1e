// Stand-in for ExoPlayer 2.8.4 (com.google.android.exoplayer:exoplayer-core/-ui, not served by the
// registry), which the app and the ad SDK (by reflection) play video with; playback goes through
// android.media.MediaPlayer.
// Local files and content URIs need no user agent; HTTP media gets the base factory's.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this(context, null, new DefaultHttpDataSourceFactory(userAgent, null));
    }

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public String getUserAgent() {
        return baseDataSourceFactory.getUserAgent();
    }
}
