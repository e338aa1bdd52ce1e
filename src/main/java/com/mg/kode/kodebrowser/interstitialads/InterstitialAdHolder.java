package com.mg.kode.kodebrowser.interstitialads;

/**
 * Holds an interstitial ad from its load to its show, for the places in the app that show one.
 */
public abstract class InterstitialAdHolder {

    /**
     * The places a show call can name. LAUNCH is the only one.
     */
    public enum InterstitialPlace {
        LAUNCH
    }

    public abstract void show(InterstitialPlace place);
}
