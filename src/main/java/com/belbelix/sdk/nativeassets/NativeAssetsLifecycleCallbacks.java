/*
 * Activity lifecycle callbacks that forward only destruction to one replaceable listener and leave
 * every other event empty.
 */
package com.belbelix.sdk.nativeassets;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Passes the destruction of the app's activities to its listener; the other events are ignored.
 */
class NativeAssetsLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * When null, destroy events are dropped. The setter replaces any earlier listener and returns
     * this for chaining.
     */
    @Nullable
    private OnActivityDestroyListener listener;

    @NonNull
    NativeAssetsLifecycleCallbacks setOnActivityDestroyListener(@Nullable OnActivityDestroyListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Application lifecycle callbacks fire for every activity of the app, so the listener gets
        // each destroyed activity and must tell them apart itself.
        if (listener != null) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
