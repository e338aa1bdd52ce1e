// Stand-in for the Google ads consent library (consent-library 1.0.7, not served by the registry;
// an ad consent service is not rebuilt).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
