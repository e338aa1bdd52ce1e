/*
 * Gives the Android context wrapper, activity manager and package manager a helper needs.
 */
package com.lanmelix.core.util;

import android.app.ActivityManager;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

public interface IContext {

    ActivityManager getActivityManager();

    ContextWrapper getContext();

    PackageManager getPackageManager();
}
