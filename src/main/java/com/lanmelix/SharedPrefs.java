/*
 * Wraps a context in a ContextHelper and forwards the activity manager, context wrapper and
 * package manager to it. The preferences come from AppInfoProvider for that wrapped context.
 */
package com.lanmelix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.lanmelix.core.storage.ISharedPreferences;
import com.lanmelix.core.util.ContextHelper;

/**
 * The application context of a job run, with the SDK's preferences.
 */
final class SharedPrefs implements PrefsContext {

    private final ContextHelper helper;

    SharedPrefs(Context context) {
        helper = new ContextHelper(context);
    }

    @Override
    public final ActivityManager getActivityManager() {
        return helper.getActivityManager();
    }

    @Override
    public final ContextWrapper getContext() {
        return helper.getContext();
    }

    @Override
    public final PackageManager getPackageManager() {
        return helper.getPackageManager();
    }

    @Override
    public final ISharedPreferences getPreferences() {
        // Looked up again on every call rather than cached in a field.
        return AppInfoProvider.getPreferences(getContext());
    }
}
