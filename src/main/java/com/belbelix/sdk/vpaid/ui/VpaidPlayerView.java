/*
 * Hosts a VPAID ad inside a FrameLayout and drives the VpaidPlayer through its states. Attaching
 * to a window registers activity pause/resume callbacks, subscribes the event tracker to the
 * JavaScript interface and creates a visibility tracker. Only when that tracker exists does the
 * view become the player's state listener and content view, prepare the player and show a centred
 * progress bar. State changes reported by the player then trigger initAd and startAd in turn, and
 * the rest are forwarded to the VideoAdPlayerViewListener. Activity pause/resume and visibility
 * changes both map to pauseAd/resumeAd, and detaching tears everything down through clear().
 */
package com.belbelix.sdk.vpaid.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belbelix.sdk.mediation.HierarchyVisibilityChecker;
import com.belbelix.sdk.mediation.ViewVisibilityTracker;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.vast.VideoAdPlayerViewListener;
import com.belbelix.sdk.vast.domain.VastModel;
import com.belbelix.sdk.vast.player.VideoPlayerViewProxy;
import com.belbelix.sdk.vast.util.VASTLog;
import com.belbelix.sdk.vpaid.CreativeParams;
import com.belbelix.sdk.vpaid.VpaidEventTrackerWrapper;
import com.belbelix.sdk.vpaid.VpaidJavascriptInterface;
import com.belbelix.sdk.vpaid.listeners.PlayerStateListener;
import com.belbelix.sdk.vpaid.listeners.ViewModeChangeListener;
import com.belbelix.sdk.vpaid.player.VpaidPlayer;
import com.belbelix.sdk.vpaid.ui.listeners.PauseResumeLifecycleCallbacksListener;

/**
 * Based on the {@link VpaidWebView} we must manage one more layer in order to overlay the
 * HTML component with custom {@link android.view.View}s. VpaidPlayer is our glue layer which
 * handles interaction between these 2 components.
 */
@SuppressLint("ViewConstructor")
public class VpaidPlayerView extends FrameLayout implements ViewVisibilityTracker.Listener,
        VideoPlayerViewProxy<VideoAdPlayerViewListener>, PlayerStateListener,
        ViewModeChangeListener, PauseResumeLifecycleCallbacksListener {


    /**
     * Passed as the bitrate argument of the CreativeParams built for initAd in state 2; it has no
     * other use in this class.
     */
    private static final int DEFAULT_BITRATE = 720;

    /**
     * A JavaScript object literal, not JSON: it is spliced unquoted into the initAd call, so the
     * page itself evaluates the two getElementById lookups, which give null if the page has no
     * element with that id.
     */
    @NonNull
    private static final String ENVIRONMENT_VARS = "{" +
            " slot: document.getElementById('avosdk-slot')," +
            " videoSlot: document.getElementById('avosdk-videoslot')," +
            " videoSlotCanAutoPlay: true" +
            " }";

    /**
     * Static and shared by every instance; passed with VISIBILITY_OPTIONS each time
     * onAttachedToWindow creates a tracker.
     */
    @NonNull
    private static final VisibilityChecker VISIBILITY_CHECKER = new HierarchyVisibilityChecker();

    @NonNull
    private static final VisibilityOptions VISIBILITY_OPTIONS = new VisibilityOptions(50);

    /**
     * Non-null only between a successful onAttachedToWindow and destroyVisibilityTracker.
     * Lifecycle callbacks are registered even when no tracker is built, which is why the pause and
     * resume handlers null-check it.
     */
    @Nullable
    private ViewVisibilityTracker visibilityTracker;


    @NonNull
    protected final VastModel vastModel;

    @NonNull
    private final VpaidEventTrackerWrapper eventTracker;

    @Nullable
    private VideoAdPlayerViewListener listener;

    @NonNull
    private VpaidPlayer vpaidPlayer;

    @NonNull
    private final VpaidJavascriptInterface vpaidJavascriptInterface;

    @NonNull
    private final ProgressBar progressBar;

    /**
     * Only this value is assigned in this class; it is sent with every resizeAd and with initAd.
     */
    @NonNull
    private String viewMode = "fullscreen";

    /**
     * Optional. When null, activity pause/resume never reaches this view, and only visibility
     * changes pause or resume the ad.
     */
    @Nullable
    private final SimpleActivityCallbacks lifecycleCallbacks;

    /**
     * Package-private; Builder.build checks the required collaborators before calling it.
     */
    VpaidPlayerView(@NonNull final Context context,
            @NonNull final VastModel vastModel,
            @NonNull final VpaidEventTrackerWrapper eventTracker,
            @NonNull final VpaidPlayer vpaidPlayer,
            @NonNull final VpaidJavascriptInterface vpaidJavascriptInterface,
            @NonNull final ProgressBar progressBar,
            @Nullable SimpleActivityCallbacks lifecycleCallbacks) {

        super(context);
        this.vastModel = vastModel;
        this.eventTracker = eventTracker;

        this.vpaidPlayer = vpaidPlayer;
        this.vpaidJavascriptInterface = vpaidJavascriptInterface;
        this.progressBar = progressBar;
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    /**
     * Destroys the tracker first, then detaches the listener and drops the reference, so a second
     * call does nothing.
     */
    private void destroyVisibilityTracker() {
        if (null != visibilityTracker) {
            visibilityTracker.destroy();
            visibilityTracker.setListener(null);
            visibilityTracker = null;
        }
    }

    /**
     * Registers with the Application, which reports every activity's lifecycle;
     * SimpleActivityCallbacks passes on only the calls for the Activity it was built with. Nothing
     * is registered if the context does not resolve to an Activity.
     */
    private void registerActivityLifecycleCallbacks() {
        if (lifecycleCallbacks == null) return;

        final Activity activity = ContextUtils.getActivity(getContext());
        if (null != activity) {
            lifecycleCallbacks.setPauseResumeLifecycleCallbacksListener(this);
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Mirrors registration: the listener is cleared before unregistering, so a late callback
     * cannot reach this view. The Activity is resolved again from the context, so it must be the
     * one used at registration.
     */
    private void unregisterActivityLifecycleCallbacks() {
        if (lifecycleCallbacks == null) return;

        final Activity activity = ContextUtils.getActivity(getContext());
        if (null != activity) {
            lifecycleCallbacks.setPauseResumeLifecycleCallbacksListener(null);
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Visibility and lifecycle callbacks are stopped first, so nothing calls pauseAd/resumeAd on a
     * player that is being torn down. Then the JavaScript interface is cleared and the player
     * destroyed. Subclasses overriding this must call super.
     */
    @Override
    @CallSuper
    public void clear() {
        destroyVisibilityTracker();
        unregisterActivityLifecycleCallbacks();

        vpaidJavascriptInterface.clear();
        vpaidPlayer.destroy();
    }

    @Override
    public ViewGroup getPlayerView() {
        return this;
    }

    /**
     * Pauses the ad and stops the visibility tracker together; onActivityResumed undoes both in
     * the same order.
     */
    @Override
    public void onActivityPaused() {
        vpaidPlayer.pauseAd();
        if (visibilityTracker != null) visibilityTracker.stop();
    }

    @Override
    public void onActivityResumed() {
        vpaidPlayer.resumeAd();
        if (visibilityTracker != null) visibilityTracker.resume();
    }

    /**
     * Lifecycle callbacks and the event subscription come first. The player is wired and prepared
     * only after a tracker is built, because visibility is what pauses and resumes the ad.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerActivityLifecycleCallbacks();
        eventTracker.subscribe(vpaidJavascriptInterface);

        // prepare the ad only if the player's visibility can be tracked
        visibilityTracker = ViewVisibilityTracker.from(this,
                VISIBILITY_OPTIONS, VISIBILITY_CHECKER);

        if (null != visibilityTracker) {
            visibilityTracker.setListener(this);
            vpaidPlayer.setPlayerStateListener(this);
            vpaidPlayer.setContentView(this);
            vpaidPlayer.prepare(vpaidJavascriptInterface);

            // The progress bar is centred at its natural size and stays visible until state 4
            // hides it.
            final FrameLayout.LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(progressBar, layoutParams);
        } else {
            // visibility can't be tracked, report an error
            if (null != listener) listener.onError();
            VASTLog.w("Couldn't play ad. Player View has no access to root's ViewTreeObserver");
        }
    }

    /**
     * Detaching runs the full teardown in clear().
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    /**
     * Forwards every layout size change to the player. For example, a change to 1080x1920 calls
     * vpaidPlayer.resizeAd(1080, 1920, "fullscreen").
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        vpaidPlayer.resizeAd(w, h, viewMode);
    }

    /**
     * Only codes 2 and 4 drive the player itself; -1, 5, 7, 8 and 9 are reported to the listener,
     * with 7 and 8 both treated as closed. Any other code is ignored.
     */
    @Override
    public void onStateChange(final int state) {
        switch (state) {
            case 2:
                // Null-safe chain: creativeData stays null when either the media model or its
                // adParameters is missing, and initAd is still sent.
                final String creativeData = (null == vastModel.mediaModel) ? null :
                        (null == vastModel.mediaModel.adParameters) ? null :
                                vastModel.mediaModel.adParameters.toVpaidCreativeData();

                // Uses the view's current size. For example, a 1080x1920 view gives width 1080 and
                // height 1920, plus the view mode, DEFAULT_BITRATE and ENVIRONMENT_VARS.
                final CreativeParams creativeParams = new CreativeParams(
                        getWidth(), getHeight(), viewMode, DEFAULT_BITRATE, creativeData,
                        ENVIRONMENT_VARS);

                vpaidPlayer.initAd(creativeParams);
                break;

            case 4:
                vpaidPlayer.startAd();
                // post queues the hide on this view's UI-thread message queue, so it runs on the
                // main thread whichever thread reported the state.
                post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(GONE);
                    }
                });
                break;

            case 5:
                if (null != listener) listener.onStarted();
                break;

            case -1:
                if (null != listener) listener.onError();
                break;

            case 7:
            case 8:
                if (null != listener) listener.onClosed();
                break;

            case 9:
                if (null != listener) listener.onCompleted();
                break;

            default:
                break;
        }
    }

    /**
     * Called by the tracker created in onAttachedToWindow; losing visibility pauses the ad.
     */
    @Override
    public void onViewInvisible(@NonNull final View view) {
        vpaidPlayer.pauseAd();
    }

    @Override
    public void onViewModeChange(@NonNull final String viewMode) {
    }


    /**
     * Counterpart of onViewInvisible: the ad resumes when the view becomes visible again.
     */
    @Override
    public void onViewVisible(@NonNull final View view) {
        vpaidPlayer.resumeAd();
    }

    @Override
    public void setListener(@Nullable VideoAdPlayerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Collects the collaborators through chained setters. Every setter accepts null, and build
     * checks them all at once.
     */
    public static class Builder {

        @Nullable
        private VastModel vastModel;

        @Nullable
        private VpaidEventTrackerWrapper eventTracker;

        @Nullable
        private VpaidPlayer vpaidPlayer;

        @Nullable
        private VpaidJavascriptInterface vpaidJavascriptInterface;

        @Nullable
        private ProgressBar progressBar;

        @Nullable
        private SimpleActivityCallbacks lifecycleCallbacks;

        /**
         * Logs and returns null instead of throwing when any required collaborator is missing;
         * only lifecycleCallbacks may be left unset.
         */
        @Nullable
        public VpaidPlayerView build(@NonNull final Context context) {

            if (null == vastModel ||
                    null == vpaidPlayer ||
                    null == eventTracker || null == vpaidJavascriptInterface || null == progressBar) {
                VASTLog.e("Unable to create VPAID Player view");
                return null;
            }
            return new VpaidPlayerView(context, vastModel, eventTracker, vpaidPlayer, vpaidJavascriptInterface, progressBar, lifecycleCallbacks);
        }

        @NonNull
        public Builder setEventTracker(@Nullable VpaidEventTrackerWrapper eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        @NonNull
        public Builder setLifecycleCallbacks(@Nullable SimpleActivityCallbacks lifecycleCallbacks) {
            this.lifecycleCallbacks = lifecycleCallbacks;
            return this;
        }

        @NonNull
        public Builder setProgressBar(@Nullable ProgressBar progressBar) {
            this.progressBar = progressBar;
            return this;
        }

        @NonNull
        public Builder setVastModel(@Nullable VastModel vastModel) {
            this.vastModel = vastModel;
            return this;
        }

        @NonNull
        public Builder setVpaidJavascriptInterface(@Nullable VpaidJavascriptInterface vpaidJavascriptInterface) {
            this.vpaidJavascriptInterface = vpaidJavascriptInterface;
            return this;
        }

        @NonNull
        public Builder setVpaidPlayer(@Nullable VpaidPlayer vpaidPlayer) {
            this.vpaidPlayer = vpaidPlayer;
            return this;
        }
    }

}
