// Stand-in for MoPub's MoPubNativeAdPositioning (mopub-sdk-native-static 5.4.1, not served by the
// registry; an ad network is not rebuilt). No ad is placed, so the positions are not kept.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    public static MoPubClientPositioning clientPositioning() {
        return new MoPubClientPositioning();
    }

    public static class MoPubClientPositioning {

        MoPubClientPositioning() {
        }

        public MoPubClientPositioning addFixedPosition(int position) {
            return this;
        }

        public MoPubClientPositioning enableRepeatingPositions(int interval) {
            return this;
        }
    }
}
