// Stand-in for ExoPlayer 2.8.4 (com.google.android.exoplayer:exoplayer-core/-ui, not served by the
// registry), which the app and the ad SDK (by reflection) play video with; playback goes through
// android.media.MediaPlayer.
// A media file (local, content or HTTP) that MediaPlayer reads and demuxes itself.
package com.google.android.exoplayer2.source;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory, null, null, null);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    /**
     * The extractors factory is ignored here, unlike the library, which demuxes with it.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void prepareSource(Context context, MediaPlayer mediaPlayer) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String userAgent = dataSourceFactory.getUserAgent();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        try {
            mediaPlayer.setDataSource(context, uri, headers);
        } catch (IOException e) {
            // Only a failure to set the data source reaches onLoadError here; the library also
            // reports later load errors.
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(() -> eventListener.onLoadError(e));
            }
            throw e;
        }
    }
}
