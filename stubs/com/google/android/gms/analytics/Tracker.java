// Stand-in for Google Analytics' Tracker (play-services-analytics 16.0.6, not served by the
// registry; an analytics service is not rebuilt). Hits are dropped: nothing is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> hit) {
        // No collection service here: the hit goes nowhere.
    }
}
