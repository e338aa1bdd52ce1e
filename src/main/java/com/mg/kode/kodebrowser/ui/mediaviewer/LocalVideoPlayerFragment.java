/*
 * Supplies VideoPlayerFragment with an ExoPlayer media source for the uri in its arguments;
 * newInstance also stores the name and the start position.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mg.kode.kodebrowser.R;

/**
 * A video page: a downloaded file, or a video the browser found, starting at startMs.
 */
public class LocalVideoPlayerFragment extends VideoPlayerFragment {

    public static LocalVideoPlayerFragment newInstance(Uri uri, String title, long startMs) {
        LocalVideoPlayerFragment fragment = new LocalVideoPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        args.putString("filename", title);
        // The start position goes in with the uri and name, so all three come back after the
        // fragment is recreated.
        args.putLong("extra_playback_position", startMs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MediaSource createMediaSource() {
        // The user agent is made from the app name and the platform and library versions, and goes
        // with any network request the source makes.
        String userAgent = Util.getUserAgent(getContext(), getContext().getString(R.string.app_name));
        return new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(getContext(), userAgent))
                .createMediaSource(getUri());
    }
}
