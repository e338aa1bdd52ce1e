/*
 * Stores ads through AdSource and, on each put, registers one set of activity lifecycle callbacks
 * per application. On pause, resume and destroy, those callbacks scan every cached ad and pick
 * those whose context is that exact activity. They pass the event to ads that implement the
 * matching callback interface; on destroy, ads without that interface are removed by ad unit id
 * instead.
 */
package com.belbelix.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.base.cache.AdCache;
import com.belbelix.sdk.utils.ApplicationUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * An ad source for ads tied to an activity: it passes the activity's pause and resume on to the
 * ads that take them, and destroys or drops the activity's ads when it is destroyed.
 */
public class LifecycleAdSource extends AdSource {

    /**
     * These are the applications that already hold the callbacks; it is guarded by synchronizing
     * on the set itself.
     */
    @NonNull
    private final Set<Application> registered = new HashSet<>();

    @NonNull
    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            for (Ad ad : cache.getAll()) {
                // Identity comparison: only ads built with this very activity as their context
                // match, and an ad whose context is the application never does.
                if (ad.getContext() == activity && ad instanceof ActivityPausedCallback) {
                    ((ActivityPausedCallback) ad).onActivityPaused();
                }
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            for (Ad ad : cache.getAll()) {
                if (ad.getContext() == activity && ad instanceof ActivityResumedCallback) {
                    ((ActivityResumedCallback) ad).onActivityResumed();
                }
            }
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // AdCache.getAll returns a new list, so removals made during this loop do not change
            // the list being iterated.
            for (Ad ad : cache.getAll()) {
                if (ad.getContext() == activity && ad instanceof ActivityDestroyedCallback) {
                    // the ad clears itself and leaves the source (see VideoAdAdSourceWrapper)
                    ((ActivityDestroyedCallback) ad).onActivityDestroyed();
                } else if (ad.getContext() == activity) {
                    // Ads that cannot clean up themselves are dropped from the source by their ad
                    // unit id.
                    remove(ad.getAdUnitId());
                }
            }
        }

        // The other lifecycle events are not used.
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }
    };

    protected LifecycleAdSource(@NonNull AdCache cache) {
        super(cache);
    }

    @Nullable
    @Override
    protected Ad put(@NonNull Ad ad) {
        // When no application is obtained, the ad is still stored, but nothing is registered for
        // it.
        final Application application = ApplicationUtils.obtainFrom(ad.getContext());
        synchronized (registered) {
            // add returns false for an application already in the set, so each one gets the
            // callbacks once; registering again would deliver every event twice.
            if (application != null && registered.add(application)) {
                application.registerActivityLifecycleCallbacks(callbacks);
            }
        }
        return super.put(ad);
    }
}
