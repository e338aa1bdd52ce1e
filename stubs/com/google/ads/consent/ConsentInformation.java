// Stand-in for the Google ads consent library (consent-library 1.0.7, not served by the registry;
// an ad consent service is not rebuilt): keeps the status the app sets, fetches nothing.
package com.google.ads.consent;

import android.content.Context;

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

    public synchronized ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public synchronized void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }
}
