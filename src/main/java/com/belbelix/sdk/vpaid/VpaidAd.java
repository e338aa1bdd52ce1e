/*
 * Commands a player sends to a VPAID 2.0 creative; initAd takes its setup from CreativeParams, and
 * setAdVolume expects a volume from 0.0 to 1.0.
 */
package com.belbelix.sdk.vpaid;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

/**
 * The VPAID 2.0 calls a player makes on a creative.
 */
public interface VpaidAd {

    void initAd(@NonNull CreativeParams creativeParams);

    void startAd();

    void stopAd();

    void pauseAd();

    void resumeAd();

    void skipAd();

    void resizeAd(int width, int height, @NonNull String viewMode);

    void expandAd();

    void collapseAd();

    void setAdVolume(@FloatRange(from = 0.0, to = 1.0) float volume);
}
