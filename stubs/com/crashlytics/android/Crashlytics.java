// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics 2.9.8, not served by the
// registry; a crash-report service is not rebuilt): reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void setInt(String key, int value) {
        // No crash-report service here: custom keys go nowhere.
    }
}
