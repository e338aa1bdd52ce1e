// Stand-in for Google Analytics (play-services-analytics 16.0.6, not served by the registry; an
// analytics service is not rebuilt): sends nothing, so the opt-out only marks it configured.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private boolean initialized;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** True once the app has configured it in this process (set its opt-out). */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The flag is not kept here, unlike Google Analytics, which stops sending hits after an
     * opt-out.
     */
    public void setAppOptOut(boolean optOut) {
        initialized = true;
    }
}
