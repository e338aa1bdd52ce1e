package com.belbelix.sdk.mraid;

/**
 * What the creative asks of the device; the host decides what it does.
 */
public interface MRAIDNativeFeatureListener {

    /**
     * Gets the whole URL, scheme included, as the creative opened it.
     */
    void mraidNativeFeatureCallTel(String url);

    void mraidNativeFeatureCreateCalendarEvent(String eventJSON);

    /**
     * The creative opens a URL: the user clicked the ad.
     */
    void mraidNativeFeatureOpenBrowser(String url);

    void mraidNativeFeaturePlayVideo(String url);

    void mraidNativeFeatureSendSms(String url);

    void mraidNativeFeatureStorePicture(String url);
}
