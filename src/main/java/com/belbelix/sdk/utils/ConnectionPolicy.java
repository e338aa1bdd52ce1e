package com.belbelix.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

/**
 * How many ads to load at once on the current connection.
 */
public final class ConnectionPolicy {

    private ConnectionPolicy() {
    }

    /**
     * @return maxCount on Wi-Fi or Ethernet, half of it (at least 1) on other networks, 1 with no
     * connection.
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static int adjustCount(@NonNull Context context, int maxCount) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager counts as no connection.
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        // A maxCount of 0 or less is returned as is on Wi-Fi or Ethernet, but becomes 1 on other
        // networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return maxCount;
        }
        // Integer halving floored at 1: a maxCount of 5 gives 2, and a maxCount of 1 gives 1.
        return Math.max(1, maxCount / 2);
    }
}
