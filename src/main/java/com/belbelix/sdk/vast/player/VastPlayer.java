package com.belbelix.sdk.vast.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.belbelix.sdk.vast.util.VASTLog;

/**
 * User-friendly wrapper over a {@link VideoPlayer} implementation.
 *
 * <p/>
 *
 * Main purpose is to allow smooth playback of provided content into a {@link TextureView}
 * or a {@link SurfaceView} by handling the lifecycle of the underlying objects.
 * <p/>
 * The surface (switching of surfaces is allowed during the entire lifecycle) assignment needs to be
 * either within {@link TextureView#setSurfaceTextureListener(TextureView.SurfaceTextureListener)}'s
 * {@link TextureView.SurfaceTextureListener#onSurfaceTextureAvailable(SurfaceTexture, int, int)}, or within
 * {@link SurfaceHolder.Callback#surfaceCreated(SurfaceHolder)}.
 * <p/>
 * The details of how to use properly the player regarding {@link VideoPlayer#prepare()} and
 * {@link #release()} methods are already hidden.
 *
 * @see PlayerFactory
 * @see TinyScheduler
 * @see VastPlayerStateValidator
 */
public class VastPlayer implements VideoPlayer.Listener {

    /**
     * Interface definition for a callback to be invoked every a timespan during video playing.
     *
     * @see #setProgressChangeListener(VideoProgressChangeListener)
     * @see #setStateChangeListener(StateChangeListener)
     */
    public interface VideoProgressChangeListener {

        /**
         * Called every some seconds (under implementation details) while the video is running.
         *
         * <p/>
         * This listener could be used as a strategy to call multiplex {@link VastPlayerState}
         * changes like {@link VastPlayerState.Playing} and {@link VastPlayerState.Paused}
         *
         * @param position current position (in milliseconds)
         * @param duration total duration (in milliseconds)
         */
        void onVideoProgressChanged(long position, long duration);

    }

    /**
     * Interface definition for a callback to be invoked when the actual video size changes
     * after a video was successfully prepared.
     */
    public interface VideoSizeChangeListener {

        /**
         * Called when the size of the prepared video changes.
         *
         * @param width  the width of the prepared video
         * @param height the height of the prepared video
         */
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * This class represents a listener to be notified when the state of {@link VastPlayer} changes.
     *
     * @see VastPlayerState
     */
    public interface StateChangeListener {

        /**
         * Called whenever a change must take place for {@link VastPlayerState.Paused} state
         *
         * @param state new state
         * @see VastPlayerState.Paused
         */
        void proceed(@NonNull VastPlayerState.Paused state);

        /**
         * Called whenever a change must take place for {@link VastPlayerState.Playing} state
         *
         * @param state new state
         * @see VastPlayerState.Playing
         */
        void proceed(@NonNull VastPlayerState.Playing state);

        /**
         * Called whenever a change must take place for {@link VastPlayerState.Completed} state
         *
         * @param state new state
         * @see VastPlayerState.Completed
         */
        void proceed(@NonNull VastPlayerState.Completed state);

        /**
         * Called whenever a change must take place for {@link VastPlayerState.Prepared} state
         *
         * @param state new state
         * @see VastPlayerState.Prepared
         */
        void proceed(@NonNull VastPlayerState.Prepared state);

        /**
         * Called whenever a change must take place for {@link VastPlayerState.Loading} state
         *
         * @param state new state
         * @see VastPlayerState.Loading
         */
        void proceed(@NonNull VastPlayerState.Loading state);

        /**
         * Called whenever a change must take place for {@link VastPlayerState.Error} state
         *
         * @param state new state
         * @see VastPlayerState.Error
         */
        void proceed(@NonNull VastPlayerState.Error state);

    }

    @NonNull
    private final PlayerFactory playerFactory;
    @Nullable
    @VisibleForTesting
    VideoPlayer player;
    /**
     * Set when start() is called before both a URI and a surface exist. The next arrival of either
     * one then retries start() instead of preparing.
     */
    private boolean playWhenReady;
    @Nullable
    @VisibleForTesting
    Surface surface;
    @NonNull
    private final TinyScheduler tinyScheduler;
    @NonNull
    private final SurfaceListener surfaceListener = new SurfaceListener();
    /**
     * Starts as Idle. The validator gates most public operations on this value, and it is replaced
     * only through changeState().
     */
    @NonNull
    private VastPlayerState state = new VastPlayerState.Idle();
    @NonNull
    private final VastPlayerStateValidator stateValidator;
    @Nullable
    private StateChangeListener stateChangeListener;
    @Nullable
    private VideoSizeChangeListener videoSizeChangeListener;
    @Nullable
    @VisibleForTesting
    Uri videoUri;

    /**
     * Constructor.
     *
     * @param playerFactory  an instance of {@link PlayerFactory}
     * @param tinyScheduler  an instance of {@link TinyScheduler}
     * @param stateValidator an instance of {@link VastPlayerStateValidator}
     */
    public VastPlayer(@NonNull final PlayerFactory playerFactory,
                      @NonNull final TinyScheduler tinyScheduler,
                      @NonNull final VastPlayerStateValidator stateValidator) {
        this.playerFactory = playerFactory;
        this.tinyScheduler = tinyScheduler;
        this.stateValidator = stateValidator;
    }

    /**
     * Creates a {@link VastPlayer} instance with default configuration.
     *
     * @param context a {@link Context} instance
     * @return a new instance of {@link VastPlayer} with default configuration
     */
    @NonNull
    public static VastPlayer buildDefault(@NonNull final Context context) {
        // The scheduler runs on the main looper, so progress callbacks arrive on the UI thread,
        // like the player callbacks.
        return new VastPlayer(
                new PlayerFactory(context),
                new TinyScheduler(new Handler(Looper.getMainLooper())),
                new VastPlayerStateValidator());
    }

    /**
     * The state is stored even when there is no listener, so validator checks stay correct while
     * nobody is observing.
     */
    private void changeState(@NonNull final VastPlayerState state) {
        this.state = state;
        if (stateChangeListener == null) {
            return;
        }
        this.state.accept(stateChangeListener);
    }

    // Maps a player error type to a VAST error code
    private int getVastErrorType(final int playbackErrorType) {
        // Example: type 1 gives 405, and any unlisted type, including a negative one, gives 900.
        switch (playbackErrorType) {
            case 0:
                return 401;
            case 1:
                return 405;
            case 2:
                return 402;
            default:
                return 900;
        }
    }

    /**
     * The previous surface is released only when a different one replaces it, so passing the same
     * surface again keeps it usable. Passing null releases it and detaches the player.
     */
    private void setSurfaceInternal(@Nullable final Surface newSurface) {
        if (surface != null && surface != newSurface) {
            surface.release();
        }
        this.surface = newSurface;
        // Creates the player if needed for a new surface, so a surface can be attached before any
        // URI is set. Detaching needs no player when none exists.
        if (player != null || surface != null) {
            getPlayer().setSurface(surface);
        }
    }

    /**
     * Called whenever a URI or a surface arrives. The flag is cleared before start(), so a start
     * that still lacks one of them sets it again.
     */
    private void tryToPrepareOrStart() {
        if (playWhenReady) {
            playWhenReady = false;
            start();
        } else {
            prepareVideo();
        }
    }

    @VisibleForTesting
    void prepareVideo() {
        // Only Loading passes, so a video is prepared once per setUri(). Later surface events in
        // Prepared or beyond do not prepare it again.
        if (!stateValidator.canPrepare(state)) {
            return;
        }
        // Both are required. Whichever of them arrives last triggers preparation through
        // tryToPrepareOrStart().
        if (videoUri == null || surface == null) {
            return;
        }
        final VideoPlayer player = getPlayer();
        // Reset first, so each preparation begins from a cleared player before the new URI is
        // applied.
        player.reset();
        player.setVideoUri(videoUri);
        player.prepare();
    }

    @NonNull
    @VisibleForTesting
    VideoPlayer getPlayer() {
        // Created lazily. After release() the field is null again, and the next call builds a new
        // backend. The listener is registered once, at creation, through the decorator that moves
        // callbacks to the UI thread.
        if (player == null) {
            player = playerFactory.createDecoratedPlayer();
            player.setListener(this);
        }
        return player;
    }

    /**
     * Get the current position of the video playing.
     *
     * <p/>
     * <b>Note</b>: If current {@link VastPlayerState} cannot support this operation
     * then will return 0.
     *
     * @return the current position in milliseconds or 0
     * @see #getDuration()
     */
    @IntRange(from = 0)
    public long getCurrentPosition() {
        // Idle and Loading are allowed, which may create the player just to read a position. Error
        // and End return 0.
        if (stateValidator.canGetPosition(state)) {
            return getPlayer().getCurrentPosition();
        }
        return 0;
    }

    /**
     * Gets the duration of the video that is playing.
     *
     * <p/>
     * <b>Note</b>: If current {@link VastPlayerState} cannot support this operation
     * then will return -1.
     *
     * @return the duration in milliseconds or -1
     * @see #getCurrentPosition()
     */
    @IntRange(from = -1)
    public long getDuration() {
        // -1 means the duration is not known: before Prepared, and in Error or End.
        if (stateValidator.canGetDuration(state)) {
            return getPlayer().getDuration();
        }
        return -1;
    }

    /**
     * Returns the volume of the video.
     *
     * @return the volume value
     */
    @FloatRange(from = 0, to = 1)
    public float getVolume() {
        return getPlayer().getVolume();
    }

    /**
     * Checks whether current state is {@link VastPlayerState.Paused}.
     */
    public boolean isPaused() {
        return VastPlayerStateValidator.isPaused(state);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onError(@NonNull final PlaybackException exception) {
        // Ticks stop first so that no progress callback follows the error state.
        tinyScheduler.stop();

        final int errorType = getVastErrorType(exception.getType());
        changeState(new VastPlayerState.Error(errorType));
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onPlaybackCompleted() {
        tinyScheduler.stop();
        changeState(new VastPlayerState.Completed());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onVideoPrepared() {
        changeState(new VastPlayerState.Prepared());
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        if (videoSizeChangeListener != null) {
            videoSizeChangeListener.onVideoSizeChanged(width, height);
        }
    }

    /**
     * Pauses the playback of the video.
     *
     * <p/>
     *
     * Calling {@link #isPaused()} afterwards should return {@code true}.
     *
     * <p/>
     *
     * <b>Note</b>: When current {@link VastPlayerState} is neither
     * {@link VastPlayerState.Playing} nor {@link VastPlayerState.Paused} nor
     * {@link VastPlayerState.Completed} this method does not have any effect at all!
     *
     * @see VastPlayerStateValidator#canPause(VastPlayerState)
     */
    @UiThread
    public void pause() {
        if (!stateValidator.canPause(state)) {
            return;
        }
        // Ticks stop before the switch to Paused, so progress listeners see no ticks while paused.
        tinyScheduler.stop();
        getPlayer().pause();
        changeState(new VastPlayerState.Paused());
    }

    /**
     * Releases all the resources which are related to {@link VastPlayer} instance.
     *
     * @see VideoPlayer#release()
     */
    @UiThread
    public void release() {
        // The listeners are cleared before End is set, so End is never delivered to a state
        // listener. Only the validator sees it, and every gated operation then does nothing.
        if (player != null) {
            player.release();
            player = null;
        }
        // Also drops the progress listener. A later setProgressChangeListener() installs a new
        // one.
        tinyScheduler.destroy();
        stateChangeListener = null;
        videoSizeChangeListener = null;
        changeState(new VastPlayerState.End());
    }

    /**
     * Command the player to replay the last video player.
     * <p/>
     * This is done by seek-ing to beginning(`0`) and starts to play the video.
     *
     * @see #seekTo(long)
     * @see #start()
     */
    @UiThread
    public void replay() {
        // Both calls are state-gated. From Completed this rewinds and plays again, while from Idle
        // or Loading it does nothing.
        seekTo(0);
        start();
    }

    /**
     * Seeks to specific position expressed in milliseconds.
     *
     * <p/>
     *
     * <b>Note</b>: When current {@link VastPlayerState} is neither
     * {@link VastPlayerState.Prepared} nor {@link VastPlayerState.Playing} nor
     * {@link VastPlayerState.Paused} nor {@link VastPlayerState.Completed}
     * this method does not have any effect at all!
     *
     * @param milliseconds the offset in milliseconds from the start to seek to
     */
    @UiThread
    public void seekTo(@IntRange(from = 0) final long milliseconds) {
        if (!stateValidator.canSeek(state)) {
            return;
        }
        getPlayer().seekTo(milliseconds);
    }

    /**
     * Sets a listener which will be invoked every some milliseconds (under impl. details).
     *
     * @param progressListener an implementation of {@link VideoProgressChangeListener}
     */
    @UiThread
    public void setProgressChangeListener(@Nullable final VideoProgressChangeListener progressListener) {
        // Replaces any earlier listener. A null listener still installs a wrapper, so ticks
        // continue but report nothing. Ticks read position and duration through the gated getters,
        // so they can report 0 and -1.
        tinyScheduler.setListener(new TinyScheduler.Listener() {
            @Override
            public void doStuff() {
                if (progressListener != null) {
                    progressListener.onVideoProgressChanged(getCurrentPosition(), getDuration());
                }
            }
        });
    }

    /**
     * Set a listener which will be invoked during state change.
     *
     * @param stateChangeListener an implementation of {@link StateChangeListener}
     */
    @UiThread
    public void setStateChangeListener(@Nullable final StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Attaches a {@link SurfaceHolder.Callback} to the provided view and forwards
     * the produced {@link Surface} into {@link VideoPlayer}'s {@link VideoPlayer#setSurface(Surface)}
     *
     * Attaches the {@code surfaceView} to the instance of the player built either by the provided
     * {@link PlayerFactory} (if it is not already build) or by the {@link #getPlayer()} method.
     *
     * <p/>
     *
     * <b>Note</b>: This method will prepare the video if {@link #setUri(Uri)} has been called
     * in the past.
     *
     * @param surfaceView a {@link SurfaceView} instance
     * @see android.view.TextureView#setSurfaceTextureListener(android.view.TextureView.SurfaceTextureListener)
     */
    @UiThread
    public void setSurfaceView(@NonNull final SurfaceView surfaceView) {
        final SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(surfaceListener);
    }

    /**
     * Attaches a {@link TextureView.SurfaceTextureListener} to the provided view and forwards
     * the produced {@link Surface} into {@link VideoPlayer}'s {@link VideoPlayer#setSurface(Surface)}
     *
     * <p/>
     *
     * Attaches the {@code textureView} to the instance of the player built either by the provided
     * {@link PlayerFactory} (if it is not already build) or by the {@link #getPlayer()} method.
     *
     * <p/>
     *
     * <b>Note</b>: This method will prepare the video if {@link #setUri(Uri)} has been called
     * in the past.
     *
     * @param textureView a {@link TextureView} instance
     * @see android.view.TextureView#setSurfaceTextureListener(android.view.TextureView.SurfaceTextureListener)
     */
    @UiThread
    public void setTextureView(@NonNull final TextureView textureView) {
        // Replaces any listener already set on the view, since a TextureView holds only one.
        textureView.setSurfaceTextureListener(surfaceListener);
    }

    /**
     * Sets the {@link Uri} to play after preparing the video.
     *
     * <p/>
     *
     * This method triggers the preparation of the video (if surface is set and {@link #setUri(Uri)}
     * and {@link #setTextureView(TextureView)} have being called).
     *
     * <p/>
     *
     * See {@link VideoPlayer#setVideoUri(Uri) } for details about the video uri.
     *
     * @param videoUri the {@link Uri} of the video to play
     * @see VideoPlayer#setVideoUri(Uri)
     */
    @UiThread
    public void setUri(@Nullable final Uri videoUri) {
        // A null URI moves the player into Error with code 401, and any earlier URI is kept.
        if (videoUri == null) {
            VASTLog.e("VAST video URI is null");
            changeState(new VastPlayerState.Error(401));
            return;
        }

        this.videoUri = videoUri;

        // Loading must be set before the attempt, since prepareVideo() runs only in Loading.
        changeState(new VastPlayerState.Loading());
        tryToPrepareOrStart();
    }

    /**
     * Sets a listener which will be invoked when the actual video size changes.
     *
     * @param videoSizeChangeListener an implementation of {@link VideoSizeChangeListener}
     */
    @UiThread
    public void setVideoSizeChangeListener(@Nullable final VideoSizeChangeListener videoSizeChangeListener) {
        this.videoSizeChangeListener = videoSizeChangeListener;
    }

    /**
     * Set the volume of the video.
     *
     * <p/>
     *
     * <b>Note</b>: When current {@link VastPlayerState} is either {@link VastPlayerState.Error}
     * or {@link VastPlayerState.End} this method does not have any effect at all!
     *
     * @param volume a multiplier used to adjust the volume [0.0, 1.0]
     */
    @UiThread
    public void setVolume(@FloatRange(from = 0, to = 1) final float volume) {
        if (!stateValidator.canSetVolume(state)) {
            return;
        }
        getPlayer().setVolume(volume);
    }

    /**
     * Starts the playback of the video.
     *
     * <p/>
     *
     * After this call {@link #getPlayer()} should be not null,
     * {@link #isPaused()} should return false,
     * {@link #getCurrentPosition()} should be at least 0 and
     * {@link #getDuration()} should be at least -1.
     *
     * <p/>
     *
     * <b>Note</b>: When current {@link VastPlayerState} is neither
     * {@link VastPlayerState.Prepared} nor {@link VastPlayerState.Playing} nor
     * {@link VastPlayerState.Paused} nor {@link VastPlayerState.Completed}
     * this method does not have any effect at all!
     *
     * @see #release()
     * @see #pause()
     * @see VastPlayerState
     * @see VastPlayerStateValidator#canStart(VastPlayerState)
     */
    @UiThread
    public void start() {
        if (!stateValidator.canStart(state)) {
            return;
        }
        // The request is remembered rather than rejected, and it is retried when the missing URI
        // or surface arrives.
        if (videoUri == null || surface == null) {
            playWhenReady = true;
            return;
        }
        // Calling start() while already Playing does not add a second tick chain, because the
        // scheduler ignores a repeated start.
        tinyScheduler.start();
        getPlayer().start();
        // isPaused() is read before the state changes, so the flag tells whether this start
        // resumes from Paused.
        changeState(new VastPlayerState.Playing(isPaused()));
    }

    private class SurfaceListener implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(@NonNull final SurfaceTexture surface, final int width, final int height) {
            // Wraps the texture in a new Surface. That Surface is released when it is replaced or
            // when the texture is destroyed.
            setSurfaceInternal(new Surface(surface));
            tryToPrepareOrStart();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull final SurfaceTexture surface) {
            setSurfaceInternal(null);
            // Returning true lets the TextureView release the SurfaceTexture itself. The Surface
            // wrapping it was already released above.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull final SurfaceTexture surface, final int width, final int height) {
            // empty
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull final SurfaceTexture surface) {
            // empty
        }

        @Override
        public void surfaceChanged(@NonNull final SurfaceHolder holder, final int format, final int width, final int height) {
            // empty
        }

        @Override
        public void surfaceCreated(@NonNull final SurfaceHolder holder) {
            setSurfaceInternal(holder.getSurface());
            tryToPrepareOrStart();
        }

        @Override
        public void surfaceDestroyed(@NonNull final SurfaceHolder holder) {
            setSurfaceInternal(null);
        }

    }
}
