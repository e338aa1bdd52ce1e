/*
 * Plays a single video with ExoPlayer inside a KodePlayerView, while subclasses supply the
 * MediaSource through createMediaSource. The player is built in initializePlayer and torn down in
 * releasePlayer. On API 23 and lower that happens in onResume and onPause; on newer levels it
 * happens in onStart and onStop. mPlaybackPosition carries the position across each release and
 * recreation and through the saved state bundle. The title moves from saved state or arguments
 * into the player view's tag, which onSaveInstanceState writes back. Page selection starts or
 * stops the view and sends analytics events, and control visibility drives the toolbar.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.common.base.Strings;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.custom.KodePlayerView;
import com.mg.kode.kodebrowser.utils.FileUtils;

public abstract class VideoPlayerFragment extends MediaViewerFragment implements KodePlayerView.VisibleCallback {

    private static final String EXTRA_PLAYBACK_STATE = "extra_playback_state";

    @BindView(R.id.player_view)
    KodePlayerView mPlayerView;
    /**
     * Position in milliseconds kept between releasing and recreating the player and across saved
     * state; 0 means start from the beginning.
     */
    private long mPlaybackPosition;
    private SimpleExoPlayer mPlayer;
    /**
     * Title restored from saved state or arguments; when it is null or empty, initializePlayer
     * shows the name derived from the uri instead.
     */
    private String mVideoTitle;

    /**
     * Added in initializePlayer; once playback reaches STATE_ENDED it calls the parent's
     * nextPage2.
     */
    private Player.DefaultEventListener playerListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                nextPage2();
            }
        }
    };

    /**
     * Returns 0 when there is no player, or when position and duration fall in the same whole
     * second, so a finished video restarts from the beginning. Example: position 59400 and
     * duration 59900 give 59 == 59, so 0; position 30000 gives 30 != 59, so 30000.
     */
    private long getCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        }
        if (mPlayer.getCurrentPosition() / 1000 != mPlayer.getDuration() / 1000) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    private void initializePlayer() {
        // The player is created only when none exists, so a repeated call (for example onResume
        // after onStart) keeps the current player and only refreshes the title.
        if (mPlayer == null) {

            mPlayer = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(getContext()),
                    new DefaultTrackSelector(), new DefaultLoadControl());

            mPlayerView.setPlayer(mPlayer);

            MediaSource videoSource = createMediaSource();

            // prepare is told to reset the position, so seekTo must come after it to restore the
            // saved position.
            mPlayer.prepare(videoSource, true, false);
            mPlayer.seekTo(mPlaybackPosition);

            mPlayer.addListener(playerListener);
        }

        // Also stores the title in the view tag that onSaveInstanceState reads back.
        updateFileTitle(!Strings.isNullOrEmpty(mVideoTitle) ? mVideoTitle : FileUtils.getFileNameFromUri(getContext(), getUri()));
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // Position is read while mPlayer is still set, because getCurrentPosition returns 0
            // once it is null.
            mPlaybackPosition = getCurrentPosition();
            mPlayer.release();
            mPlayer.removeListener(playerListener);
            mPlayer = null;
        }
    }

    protected abstract MediaSource createMediaSource();

    @Override
    protected void setPageSelected(boolean selected) {
        if (selected) {
            mPlayerView.start();
            if (getContext() != null) {
                ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker()
                        .send(new HitBuilders.EventBuilder()
                        .setCategory("Video_Feed")
                        .setAction("Video_Start")
                        .setLabel(null)
                        .build());
            }
        } else {
            if (mPlayer != null && mPlayer.getPlaybackState() != Player.STATE_ENDED) {
                mPlayerView.stop();
                if (getContext() != null) {
                    ((KodeApplication) getContext().getApplicationContext()).getAnalyticsTracker()
                            .send(new HitBuilders.EventBuilder()
                            .setCategory("Video_Feed")
                            .setAction("Video_End")
                            .setLabel(null)
                            .build());
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        setUnBinder(ButterKnife.bind(this, view));

        mPlayerView.setVisibleCallback(this);

        // Saved state takes priority over arguments; both use the same keys, so a recreated
        // fragment resumes at the stored position.
        if (savedInstanceState != null) {
            mPlaybackPosition = savedInstanceState.getLong("extra_playback_position", 0);
            mVideoTitle = savedInstanceState.getString("filename");
        } else if (getArguments() != null) {
            mPlaybackPosition = getArguments().getLong("extra_playback_position", 0);
            mVideoTitle = getArguments().getString("filename");
        }
        // Hides the navigation and status bars for full-screen playback.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved on every API level, but the player is released here only on 23 and
        // lower; newer levels release in onStop.
        mPlaybackPosition = getCurrentPosition();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and lower this pairs with the release in onPause; on newer levels it also
        // recreates the player if onStart left none.
        if (Util.SDK_INT <= 23 || mPlayer == null) {
            initializePlayer();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putLong("extra_playback_position", mPlaybackPosition);
        // Relies on updateFileTitle having set the tag, so the saved title is the one displayed,
        // including the uri-derived fallback.
        outState.putString("filename", mPlayerView.getTag(R.id.key_name).toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop rather than onResume to onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onVisibleChange(boolean visible) {
        if (visible) {
            showToolbar2();
        } else {
            hideToolbar2();
        }
    }

    /**
     * The tag keeps the displayed title for onSaveInstanceState.
     */
    public void updateFileTitle(String title) {
        mPlayerView.setVideoName(title);
        mPlayerView.setTag(R.id.key_name, title);
    }

    @Override
    protected Uri getUri() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getParcelable("uri");
    }

    @Override
    protected String getTitle() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString("filename");
    }
}
