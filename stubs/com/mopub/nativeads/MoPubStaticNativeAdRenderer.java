// Stand-in for MoPub's MoPubStaticNativeAdRenderer (mopub-sdk-native-static 5.4.1, not served by
// the registry; an ad network is not rebuilt): renders no ad.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    /**
     * The ViewBinder is dropped here; MoPub's renderer keeps it to lay out ads.
     */
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
