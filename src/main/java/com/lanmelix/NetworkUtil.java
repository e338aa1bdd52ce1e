/*
 * Answers three yes-or-no checks: whether the API level is at least 14, and whether INTERNET and
 * ACCESS_NETWORK_STATE are granted.
 */
package com.lanmelix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether the SDK can run here and reach its server.
 */
final class NetworkUtil {

    /**
     * The job library needs API 14.
     */
    private static final int MIN_SDK = 14;

    private NetworkUtil() {
    }

    /**
     * The context argument is unused; only the device's API level decides.
     */
    static boolean isCompatible(Context context) {
        return Build.VERSION.SDK_INT >= MIN_SDK;
    }

    static boolean isAllowed(Context context) {
        return granted(context, Manifest.permission.INTERNET);
    }

    static boolean verifyGrant(Context context) {
        return granted(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /**
     * Compares the result with PERMISSION_GRANTED, so any other result gives false.
     */
    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
