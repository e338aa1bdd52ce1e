package com.mg.kode.kodebrowser.managers;

import org.json.JSONObject;

/**
 * The values the app takes from its remote configuration: splash length, when interstitials and
 * native ads show, and the hosts that get the browser banner. SyncInteractor fetches them at launch;
 * until then, and where it gets none, the defaults stand.
 */
public class RemoteConfigManager {

    private static RemoteConfigManager instance;

    private long splashScreenDuration;
    private boolean launchInterstitialOption;
    private boolean foregroundInterstitialOption;
    private long onForegroundInterstitialGracePeriodInSeconds;
    private String whiteList;
    private boolean activeBannerInBrowser;
    private boolean homeNativeAdsEnabled;
    private boolean downloadsNativeAdsEnabled;
    private long minimumVersionCode;

    private RemoteConfigManager() {
        // An empty object gives every value its default, so the getters work before the first
        // fetch.
        setValues(new JSONObject());
    }

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * The remote configuration, keyed by the names of these values; a value whose key is missing
     * takes its default.
     */
    public void setValues(JSONObject config) {
        splashScreenDuration = config.optLong("splashScreenDuration", 2);
        launchInterstitialOption = config.optBoolean("launchInterstitialOption", true);
        foregroundInterstitialOption = config.optBoolean("foregroundInterstitialOption", true);
        // Default 30 seconds between interstitial shows.
        onForegroundInterstitialGracePeriodInSeconds = config.optLong("onForegroundInterstitialGracePeriodInSeconds", 30);
        // Empty by default, meaning no hosts.
        whiteList = config.optString("whiteList", "");
        activeBannerInBrowser = config.optBoolean("activeBannerInBrowser", true);
        homeNativeAdsEnabled = config.optBoolean("homeNativeAdsEnabled", true);
        downloadsNativeAdsEnabled = config.optBoolean("downloadsNativeAdsEnabled", true);
        // Default 0: no app version code is below it, so by default no update is forced.
        minimumVersionCode = config.optLong("minimumVersionCode", 0);
    }

    /**
     * In seconds.
     */
    public long getSplashScreenDuration() {
        return splashScreenDuration;
    }

    public boolean getLaunchInterstitialOption() {
        return launchInterstitialOption;
    }

    public boolean getForegroundInterstitialOption() {
        return foregroundInterstitialOption;
    }

    public long getOnForegroundInterstitialGracePeriodInSeconds() {
        return onForegroundInterstitialGracePeriodInSeconds;
    }

    /**
     * Comma-separated hosts.
     */
    public String getWhiteList() {
        return whiteList;
    }

    public boolean isActiveBannerInBrowser() {
        return activeBannerInBrowser;
    }

    public boolean isHomeNaviteAdsEnabled() {
        return homeNativeAdsEnabled;
    }

    public boolean isDownloadsNativeAdsEnabled() {
        return downloadsNativeAdsEnabled;
    }

    /**
     * The lowest version code of the app that may still run; older ones must update.
     */
    public long getMinimumVersionCode() {
        return minimumVersionCode;
    }
}
