/*
 * Plays a video from a uri by building an ExoPlayer extractor media source over the default data
 * source, which reads both network and local uris; newInstance stores the uri in the arguments
 * under the key uri.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mg.kode.kodebrowser.R;

public class RemoteVideoPlayerFragment extends VideoPlayerFragment {

    public static RemoteVideoPlayerFragment newInstance(Uri uri) {
        RemoteVideoPlayerFragment fragment = new RemoteVideoPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MediaSource createMediaSource() {
        // The user agent combines the app name with device and library details and is sent with
        // the HTTP requests.
        String userAgent = Util.getUserAgent(getContext(), getContext().getString(R.string.app_name));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), userAgent);

        return new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(getUri());

    }
}
