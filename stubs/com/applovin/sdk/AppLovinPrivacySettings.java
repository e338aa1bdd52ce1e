// Stand-in for AppLovin's privacy settings (applovin-sdk 9.2.1, not served by the registry; an ad
// network is not rebuilt): no ad is ever requested, so the consent goes nowhere.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }
}
