/*
 * Wraps the ads consent SDK behind one lazily created shared instance. requestConsentInfoUpdate
 * asks the consent service for the status of the publisher IDs and turns its two outcomes into the
 * small ConsentInformationInterface callback. isRequestLocationInEeaOrUnknown reads the SDK's
 * stored answer about the user's region.
 */
package com.mg.kode.kodebrowser.managers;

import android.content.Context;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Asks the ads consent service for the user's consent status and whether the user is in the EEA.
 */
public class ConsentInformationManager {

    private static final String[] PUBLISHER_IDS = {"pub-0000000000000000"};

    private static ConsentInformationManager instance;

    /**
     * Synchronized so that two threads that call it first at the same time still get the same
     * instance.
     */
    public static synchronized ConsentInformationManager getInstance() {
        if (instance == null) {
            instance = new ConsentInformationManager();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(Context context, ConsentInformationInterface callback) {
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(PUBLISHER_IDS, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Only success reaches the callback; the consentStatus the SDK hands over is not
                // passed on.
                callback.onConsentUpdate();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                callback.onConsentError(reason);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public interface ConsentInformationInterface {
        void onConsentError(String errorDescription);

        void onConsentUpdate();
    }
}
