// Stand-in for Google DFP's PublisherAdRequest (play-services-ads 17.1.2, not served by the
// registry; an ad network is not rebuilt).
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
