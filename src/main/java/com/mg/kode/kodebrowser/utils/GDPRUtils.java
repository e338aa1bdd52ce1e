/*
 * Maps one limited-data flag onto the ads consent library: true stores NON_PERSONALIZED and false
 * stores PERSONALIZED, through the ConsentInformation instance obtained for the given context.
 */
package com.mg.kode.kodebrowser.utils;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class GDPRUtils {

    public static void setLimitedDataUsages(Context context, boolean isLimitedDataUsage) {
        ConsentInformation consentInfo = ConsentInformation.getInstance(context);
        ConsentStatus consentStatus = isLimitedDataUsage ? ConsentStatus.NON_PERSONALIZED : ConsentStatus.PERSONALIZED;
        consentInfo.setConsentStatus(consentStatus);
    }
}
