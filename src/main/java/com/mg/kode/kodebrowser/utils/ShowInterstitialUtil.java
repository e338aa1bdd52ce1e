package com.mg.kode.kodebrowser.utils;

public class ShowInterstitialUtil {

    /**
     * The interstitial shows when its remote option is on, except on the first launch and while a
     * passcode guards the app.
     */
    public static boolean shouldShowLaunchInterstitialOnCreate(boolean option, boolean isFirstLaunch, boolean isPasscodeEnabled) {
        return option && !isFirstLaunch && !isPasscodeEnabled;
    }

    /**
     * True while less than gracePeriodInSeconds have passed since time (in milliseconds).
     */
    public static boolean isInGracePeriod(long time, long gracePeriodInSeconds) {
        // A time 10 s ago with a 30 s grace period gives true; a time in the future also gives
        // true.
        return System.currentTimeMillis() - time < gracePeriodInSeconds * 1000;
    }
}
