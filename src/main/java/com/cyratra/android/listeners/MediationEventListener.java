/*
 * Ad callbacks; TaboolaWidget fires load, load failure, click and leave-application.
 */
package com.cyratra.android.listeners;

public interface MediationEventListener {

    void onAdLoaded();

    void onAdFailedToLoad(String error);

    void onAdClicked();

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
