package com.belbelix.sdk.mediation;

import android.support.annotation.UiThread;

/**
 * An adapter that loads and shows one ad for one mediation command. Each format extends it with
 * its own show or render calls and reports to a {@link MediationListener}.
 */
public interface MediationAdapter {

    /**
     * Every call here is made on the UI thread; outcomes arrive through the adapter's listener.
     */
    @UiThread
    void loadAd();

    /**
     * Stops a load in progress; the adapter reports it as failed.
     */
    @UiThread
    void interruptLoadAd();

    /**
     * Releases the adapter; it reports nothing after this.
     */
    @UiThread
    void invalidateAd();

    @UiThread
    void onActivityPaused();

    @UiThread
    void onActivityResumed();

    @UiThread
    void onActivityDestroyed();
}
