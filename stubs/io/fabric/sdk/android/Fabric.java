// Stand-in for Fabric (io.fabric.sdk.android, shipped with crashlytics 2.9.8, not served by the
// registry; a crash-report service is not rebuilt). Remembers that the app started it; reports
// nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static boolean initialized;

    public static synchronized void with(Context context, Kit... kits) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
