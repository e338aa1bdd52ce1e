package com.belbelix.sdk.vpaid.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.utils.ContextUtils;
import com.belbelix.sdk.vast.player.ui.ActivityLifecycleCallbacksAdapter;
import com.belbelix.sdk.vpaid.ui.listeners.PauseResumeLifecycleCallbacksListener;

/**
 * A simple implementation of {@link android.app.Application.ActivityLifecycleCallbacks} which
 * forwards the activity pause and resume callbacks to a
 * {@link PauseResumeLifecycleCallbacksListener}.
 * <p>
 * Upon creation, an instance of {@link Activity} needs to be provided so that it can be checked
 * later whether the paused Activity is the appropriate Activity to act upon it.
 */

public class SimpleActivityCallbacks extends ActivityLifecycleCallbacksAdapter {

    @Nullable
    private PauseResumeLifecycleCallbacksListener listener;

    @NonNull
    private Activity activity;

    /**
     *
     * @param activity the Activity whose pause callbacks are forwarded to the listener.
     */
    public SimpleActivityCallbacks(@NonNull Activity activity) {
        this.activity = activity;
    }


    @Override
    public void onActivityPaused(@NonNull final Activity activity) {
        // Pause matches by reference only. Resume first resolves the argument through
        // ContextUtils.getActivity before comparing.
        if (this.activity == activity) {
            if (listener != null) listener.onActivityPaused();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (this.activity == ContextUtils.getActivity(activity)) {
            if (listener != null) listener.onActivityResumed();
        }
    }


    /**
     * Passing null stops forwarding without unregistering. VpaidPlayerView does this just before
     * it unregisters.
     */
    public void setPauseResumeLifecycleCallbacksListener(@Nullable PauseResumeLifecycleCallbacksListener listener) {
        this.listener = listener;
    }
}
