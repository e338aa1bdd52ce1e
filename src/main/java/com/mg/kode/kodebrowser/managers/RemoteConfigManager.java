package com.mg.kode.kodebrowser.managers;

/**
 * The values the app takes from its remote configuration: splash length, when interstitials and
 * native ads show, and the hosts that get the browser banner. No remote configuration service is
 * reached here, so these are the defaults.
 */
public class RemoteConfigManager {

    private static RemoteConfigManager instance;

    private final long splashScreenDuration = 2;
    private final boolean launchInterstitialOption = true;
    private final boolean foregroundInterstitialOption = true;
    private final long onForegroundInterstitialGracePeriodInSeconds = 30;
    private final String whiteList = "";
    private final boolean activeBannerInBrowser = true;
    private final boolean homeNativeAdsEnabled = true;
    private final boolean downloadsNativeAdsEnabled = true;
    private final long minimumVersionCode = 0;

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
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
