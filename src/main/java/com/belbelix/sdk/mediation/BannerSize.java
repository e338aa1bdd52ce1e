package com.belbelix.sdk.mediation;

/**
 * The size in dp of the ad asked for; sent with every ad request.
 */
public class BannerSize {

    /**
     * Interstitials ask for 320 dp wide by 480 dp high.
     */
    public static final BannerSize BANNER_SIZE_INTERSTITIAL = new BannerSize(320, 480);

    public final int width;
    public final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
