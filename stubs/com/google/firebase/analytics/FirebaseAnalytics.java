// Stand-in for Firebase Analytics (firebase-analytics 16.0.6, not served by the registry; an
// analytics service is not rebuilt): keeps whether the app lets it collect; collects and logs
// nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Nothing is collected, enabled or not.
        collectionEnabled = enabled;
    }

    /** What the app set last (not in the SDK: for tests to read). */
    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public void logEvent(String name, Bundle params) {
        // No collection service here: the event goes nowhere.
    }
}
