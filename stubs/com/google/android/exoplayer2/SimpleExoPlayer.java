// Stand-in for ExoPlayer 2.8.4 (com.google.android.exoplayer:exoplayer-core/-ui, not served by the
// registry), which the app and the ad SDK (by reflection) play video with; playback goes through
// android.media.MediaPlayer.
// States: IDLE until prepare, BUFFERING while MediaPlayer prepares, READY once prepared (playing
// while playWhenReady), ENDED at the end of the media; an error reports onPlayerError and goes
// back to IDLE. Listeners are called on the thread that created the player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final Context context;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private VideoListener videoListener;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingPositionMs;
    private float volume = 1f;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * resetState is ignored here, while the library uses it to clear the timeline and track
     * selection.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        releaseMediaPlayer();
        if (resetPosition) {
            pendingPositionMs = 0;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> setPlaybackState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            onError(extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED ? ExoPlaybackException.TYPE_RENDERER
                    : ExoPlaybackException.TYPE_SOURCE, new IOException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoListener != null) {
                // Rotation 0 and ratio 1 are fixed here, where the library passes the stream's own
                // values.
                videoListener.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                videoListener.onRenderedFirstFrame();
            }
            return false;
        });
        try {
            mediaSource.prepareSource(context, mediaPlayer);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(ExoPlaybackException.TYPE_SOURCE, e);
            return;
        }
        setPlaybackState(STATE_BUFFERING);
    }

    private void onPrepared() {
        prepared = true;
        if (pendingPositionMs > 0) {
            mediaPlayer.seekTo((int) pendingPositionMs);
        }
        setPlaybackState(STATE_READY);
        if (playWhenReady) {
            mediaPlayer.start();
        }
    }

    private void onError(int type, Throwable cause) {
        releaseMediaPlayer();
        // The move to IDLE is not announced through onPlayerStateChanged here, while the library
        // also reports it there.
        playbackState = STATE_IDLE;
        ExoPlaybackException error = new ExoPlaybackException(type, cause);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (prepared) {
                pendingPositionMs = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void addListener(EventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        setPlaybackState(playbackState);
    }

    /** Seeking an ended media makes it ready again, playing if playWhenReady is set. */
    @Override
    public void seekTo(long positionMs) {
        if (!prepared) {
            pendingPositionMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        // The state goes from ENDED straight to READY here, and a seek while READY announces
        // nothing; the library passes through BUFFERING while it seeks.
        if (playbackState == STATE_ENDED) {
            setPlaybackState(STATE_READY);
            if (playWhenReady) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPositionMs;
    }

    /** -1 while the duration is not known. */
    @Override
    public long getDuration() {
        // This stub gives -1 for an unknown duration, where the library gives C.TIME_UNSET.
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
    }
}
