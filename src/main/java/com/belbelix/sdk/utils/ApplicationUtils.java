package com.belbelix.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Application lookups.
 */
public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * @return the Application the context belongs to, or null if its application context isn't
     * one.
     */
    @Nullable
    public static Application obtainFrom(@NonNull Context context) {
        final Context applicationContext = context.getApplicationContext();
        // A null application context also fails instanceof, so it yields null as well.
        return applicationContext instanceof Application ? (Application) applicationContext : null;
    }
}
