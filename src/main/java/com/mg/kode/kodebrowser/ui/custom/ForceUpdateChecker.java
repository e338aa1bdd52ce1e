/*
 * Compares the installed version code with the remote minimum. with() makes a checker for a
 * context, onUpdateNeeded sets the listener, and check() reads RemoteConfigManager at call time,
 * so a check made before the remote values arrive sees the default minimum of 0.
 */
package com.mg.kode.kodebrowser.ui.custom;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mg.kode.kodebrowser.managers.RemoteConfigManager;

import timber.log.Timber;

/**
 * Tells its listener when this version of the app is older than the lowest version the remote
 * configuration still allows.
 */
public class ForceUpdateChecker {

    private final Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
        this.onUpdateNeededListener = onUpdateNeededListener;
        return this;
    }

    public void check() {
        // With no listener set, nothing happens; for example, version 12 against a minimum of 15
        // calls the listener, while 12 against 12 does not.
        if (getAppVersionCode() < RemoteConfigManager.getInstance().getMinimumVersionCode()
                && onUpdateNeededListener != null) {
            onUpdateNeededListener.onUpdateNeeded();
        }
    }

    private long getAppVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
            // Treating an unknown version as the newest possible means a failed lookup never
            // demands an update.
            return Long.MAX_VALUE;
        }
    }

    public interface OnUpdateNeededListener {
        void onUpdateNeeded();
    }
}
