package com.belbelix.sdk.vast.player.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;
import com.belbelix.sdk.mediation.ViewVisibilityTracker;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VastPlayer;
import com.belbelix.sdk.vast.player.VastPlayerState;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.player.tracking.EventTracker;

/**
 * Base view of a VAST player. It reports the player's events to the {@link EventTracker}
 * and fits the video surface to the video's aspect ratio.
 * Instances are created through {@link Builder}.
 */
public abstract class BaseVastPlayerView<T>
        extends RelativeLayout
        implements ViewVisibilityTracker.Listener,
        VastPlayer.StateChangeListener,
        VastPlayer.VideoProgressChangeListener,
        VastPlayer.VideoSizeChangeListener,
        VideoPlayerViewProxy<T>,
        UriExtractor.Listener {

    @NonNull
    private static final VisibilityOptions VISIBILITY_OPTIONS = new VisibilityOptions(50);

    @NonNull
    private static final VisibilityChecker VISIBILITY_CHECKER = new HierarchyVisibilityChecker();

    //region Fields

    @NonNull
    protected final VastPlayer vastPlayer;

    @NonNull
    private final UriExtractor uriExtractor;

    @NonNull
    protected final EventTracker eventTracker;

    @Nullable
    private ViewVisibilityTracker visibilityTracker;

    /**
     * Stored as height over width. For example, 1920x1080 video gives 0.5625. Zero means no size
     * is known yet.
     */
    private double videoAspectRatio = 0.0;

    @Nullable
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    //endregion

    //region Initialization

    protected BaseVastPlayerView(@NonNull Context context,
                                 @NonNull VastModel vastModel,
                                 @NonNull VastPlayer vastPlayer,
                                 @NonNull EventTracker eventTracker) {
        super(context);
        this.eventTracker = eventTracker;
        this.vastPlayer = vastPlayer;
        this.uriExtractor = new UriExtractor(vastModel);
    }

    //endregion

    //region VastPlayerView

    @Override
    public final ViewGroup getPlayerView() {
        return this;
    }

    //endregion

    //region VideoSizeChangeListener

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Stored inverted, as height over width, so calculateVideoSurfaceSize multiplies by width
        // to get height.
        videoAspectRatio = height / (double) width;
        calculateVideoSurfaceSize();
    }

    //endregion

    //region VastPlayer.VideoProgressChangeListener

    @Override
    @CallSuper
    public void onVideoProgressChanged(long current, long total) {
        // Skips ticks with a negative position or an unknown duration, which also keeps the
        // division below from dividing by zero.
        if (current < 0L || total <= 0L) {
            return;
        }

        // The bucket runs 0 to 3 across playback. For example, 30000 of 60000 ms gives 2, which is
        // the midpoint. At the very end it reaches 4 and sends nothing; completion comes from the
        // Completed state instead.
        float quartile = (int) ((float) current / total * 4);
        eventTracker.progress(current, total);

        if (quartile == 0f) {
            eventTracker.start(current, total);
        } else if (quartile == 1f) {
            eventTracker.firstQuartile(current, total);
        } else if (quartile == 2f) {
            eventTracker.midPoint(current, total);
        } else if (quartile == 3f) {
            eventTracker.thirdQuartile(current, total);
        }
    }

    //endregion

    //region ViewVisibilityTracker.Listener

    @Override
    public void onViewVisible(@NonNull View view) {
        // Playback follows on-screen visibility. It starts when the view is shown and pauses when
        // it is hidden.
        vastPlayer.start();
    }

    @Override
    public void onViewInvisible(@NonNull View view) {
        vastPlayer.pause();
    }

    //endregion

    //region BaseVastPlayerView

    @Override
    @CallSuper
    public void clear() {
        cleanVisibilityTracker();
        // Releases the player. It is called on every detach.
        vastPlayer.release(); //TODO test if we need to make player null
    }

    //endregion

    //region Android

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerActivityLifecycleCallbacks();
        vastPlayer.setStateChangeListener(this);
        vastPlayer.setVideoSizeChangeListener(this);
        vastPlayer.setProgressChangeListener(this);

        // The listener is set before resolveUri so that its result reaches onUriReady.
        uriExtractor.setListener(this);
        uriExtractor.resolveUri();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterActivityLifecycleCallbacks();
        // Detaching unregisters the callbacks, drops the visibility tracker and releases the
        // player.
        clear();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        calculateVideoSurfaceSize();
    }

    //endregion

    //region Protected Api

    /**
     * @return Currently configured {@link VastModel}
     */
    @Nullable
    protected VastModel getVastModel() {
        return uriExtractor.getVastModel();
    }

    /**
     * Height available to the video surface; the display height by default.
     */
    @Px
    protected int getBaseHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width available to the video surface; the display width by default.
     */
    @Px
    protected int getBaseWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Hook for the decoration of the internally defined {@link Application.ActivityLifecycleCallbacks}
     * @return Decorator of the currently defined {@link Application.ActivityLifecycleCallbacks} by
     * implementation details.
     */
    @Nullable
    protected Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        // Null by default. DefaultActivityCallbacks then handles only its own work.
        return null;
    }

    /**
     * Called on every video size or configuration change and sets the size of the elements that display the video.
     *
     * @see #getBaseWidth()
     * @see #getBaseHeight()
     */
    protected abstract void onAdjustVideoSurfaceSize(int width, int height);

    /**
     * @return true if the provided activity is the one of {@link #getContext}. False otherwise.
     */
    protected boolean isTargetActivity(@NonNull Activity activity) {
        // Compares identity. If the context has no activity, no non-null activity matches.
        return activity == ContextUtils.getActivity(getContext());
    }

    //endregion

    //region Android

    private void registerActivityLifecycleCallbacks() {
        final Activity activity = ContextUtils.getActivity(getContext());
        if (activity != null) {
            // Built anew on each attach, wrapping whatever getLifecycleCallbacks returns at that
            // time.
            lifecycleCallbacks = new DefaultActivityCallbacks(getLifecycleCallbacks());
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private void unregisterActivityLifecycleCallbacks() {
        final Activity activity = ContextUtils.getActivity(getContext());
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    //endregion

    //region VastPlayer.StateChangeListener

    @Override
    @CallSuper
    public void proceed(@NonNull VastPlayerState.Completed completed) {
        eventTracker.complete(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
    }

    @Override
    @CallSuper
    public void proceed(@NonNull VastPlayerState.Error error) {
        // report the VAST error code that the player's error state carries
        eventTracker.error(error.type);
    }

    @Override
    public void proceed(@NonNull VastPlayerState.Loading loading) {
        // no op
    }

    @Override
    @CallSuper
    public void proceed(@NonNull VastPlayerState.Paused paused) {
        eventTracker.pause(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
    }

    @Override
    @CallSuper
    public void proceed(@NonNull VastPlayerState.Playing playing) {
        // The first play reports an impression. Later plays after a pause report a resume.
        if (playing.resuming) {
            eventTracker.resume(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
        } else {
            eventTracker.impression(vastPlayer.getCurrentPosition(), vastPlayer.getDuration());
        }
    }

    @Override
    @CallSuper
    public void proceed(@NonNull VastPlayerState.Prepared prepared) {
        VastModel model = getVastModel();
        // have to check if model and mediaXML exist before using
        if (model != null && model.mediaModel != null) {
            long desiredDuration = model.mediaModel.expectedDurationMillis;
            long mediaPlayerDuration = vastPlayer.getDuration();
            // Compared to the exact millisecond, so any difference at all reports the duration
            // error.
            if (mediaPlayerDuration != desiredDuration) {
                // don't fail, just report wrong duration
                eventTracker.error(202);
            }
        }

        //Every time visibilityTracker gets Prepared the second time cleanup from the previous one.
        cleanVisibilityTracker();
        visibilityTracker = ViewVisibilityTracker.from(this, VISIBILITY_OPTIONS, VISIBILITY_CHECKER);
        // If no tracker can be created, nothing starts the player through visibility.
        if (visibilityTracker == null) {
            return;
        }

        visibilityTracker.setListener(new VisibilityTrackerListenerDecorator(this));
    }

    //endregion

    //region UriExtractor.Listener

    @Override
    public void onUriReady(@Nullable Uri uri) {
        vastPlayer.setUri(uri);
    }

    //endregion

    //region Private implementation

    private void calculateVideoSurfaceSize() {
        // Also skips layout until the first video size arrives.
        if (videoAspectRatio <= 0.0) {
            // only do work if we've got the expected aspect ratio
            return;
        }

        int baseWidth = getBaseWidth();
        int baseHeight = getBaseHeight();

        // Fits the video inside the base area. For example, a 1080x1920 base with ratio 0.5625
        // gives a height of 607 and a width of 1080. A 1920x1080 base gives 1920x1080.
        if (baseHeight > (int) (baseWidth * videoAspectRatio)) {
            // limited by narrow width; restrict height
            baseHeight = (int) (baseWidth * videoAspectRatio);
        } else {
            // limited by short height; restrict width
            baseWidth = (int) (baseHeight / videoAspectRatio);
        }

        onAdjustVideoSurfaceSize(baseWidth, baseHeight);
    }

    private void cleanVisibilityTracker() {
        // Does nothing when no tracker exists, so clear() can run more than once.
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker.setListener(null);
            visibilityTracker = null;
        }
    }

    //endregion

    //region Nested Types

    public abstract static class Builder<T extends Builder<T, R>, R extends BaseVastPlayerView> {

        @Nullable
        private VastModel vastModel;

        @Nullable
        private EventTracker eventTracker;

        @Nullable
        private VastPlayer vastPlayer;

        protected Builder() {
            // No Op
        }

        @NonNull
        protected abstract T self();

        @Nullable
        protected abstract R create(@NonNull Context context,
                                    @NonNull VastModel vastModel,
                                    @NonNull VastPlayer vastPlayer,
                                    @NonNull EventTracker eventTracker);

        @Nullable
        public R build(@NonNull Context context) {
            //check
            if (vastModel == null || vastPlayer == null || eventTracker == null) {
                return null;
            }

            // recheck
            if (vastModel.mediaModel == null) {
                return null;
            }

            // The subclass may still return null.
            return create(context, vastModel, vastPlayer, eventTracker);
        }

        @NonNull
        public T setVastModel(@Nullable VastModel vastModel) {
            this.vastModel = vastModel;
            return self();
        }

        /**
         * @param eventTracker to track the {@link VastPlayer}'s events.
         * Required: {@link #build} returns <b>null</b> without it.
         */
        @NonNull
        public T setTracker(@Nullable EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return self();
        }

        /**
         * @param vastPlayer required: {@link #build} returns <b>null</b> without it.
         */
        @NonNull
        public T setVastPlayer(@Nullable VastPlayer vastPlayer) {
            this.vastPlayer = vastPlayer;
            return self();
        }


    }

    private class DefaultActivityCallbacks extends ActivityLifecycleCallbacksAdapter {

        @Nullable
        private final Application.ActivityLifecycleCallbacks decorated;

        private DefaultActivityCallbacks(@Nullable Application.ActivityLifecycleCallbacks decorated) {
            this.decorated = decorated;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // The wrapped callbacks see every activity. Only the view's own handling is limited to
            // the target activity.
            if (decorated != null) {
                decorated.onActivityResumed(activity);
            }

            // in case the resumed activity is not the targeted one
            // we simply do not care.
            if (!isTargetActivity(activity)) {
                return;
            }

            if (visibilityTracker != null) {
                visibilityTracker.resume();
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            if (decorated != null) {
                decorated.onActivityPaused(activity);
            }

            // in case the paused activity is not the targeted one
            // we simply do not care.
            if (!isTargetActivity(activity)) {
                return;
            }

            if (visibilityTracker != null) {
                // Visibility tracking stops while the host activity is paused and resumes with it.
                visibilityTracker.stop();
            }
        }
    }

    //endregion
}
