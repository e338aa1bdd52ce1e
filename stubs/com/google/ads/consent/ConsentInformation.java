// Stand-in for the Google ads consent library (consent-library 1.0.7, not served by the registry;
// an ad consent service is not rebuilt): keeps the status the app sets and fetches nothing, so
// an update answers with the kept status and the user's location stays unknown.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** Answers on the main thread, as the service's answer would come. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConsentStatus status = getConsentStatus();
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    /** No location lookup is made: the location is unknown. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public synchronized ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public synchronized void setConsentStatus(ConsentStatus status) {
        // Kept in memory only, unlike the library, which persists it across restarts.
        consentStatus = status;
    }
}
