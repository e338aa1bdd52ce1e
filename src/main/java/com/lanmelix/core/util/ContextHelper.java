/*
 * Holds an application-context wrapper and the ActivityManager fetched at construction, and serves
 * them, plus the package manager, through IContext.
 */
package com.lanmelix.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

public final class ContextHelper implements IContext {
    final ContextWrapper mContext;

    final ActivityManager mActivityManager;

    public ContextHelper(Context context) {
        // Wraps the application context rather than the one passed in, so holding this helper does
        // not keep an Activity alive.
        mContext = new ContextWrapper(context.getApplicationContext());
        // Fetched once from the passed context and returned on each call.
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public final ActivityManager getActivityManager() {
        return mActivityManager;
    }

    @Override
    public final ContextWrapper getContext() {
        return mContext;
    }

    @Override
    public final PackageManager getPackageManager() {
        // Looked up through the wrapper on every call instead of being cached.
        return mContext.getPackageManager();
    }
}
