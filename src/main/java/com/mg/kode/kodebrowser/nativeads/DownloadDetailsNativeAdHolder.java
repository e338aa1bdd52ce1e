package com.mg.kode.kodebrowser.nativeads;

import com.mg.kode.kodebrowser.R;

/**
 * The native ad of the download details and the quick launch page, from the ad unit
 * R.string.ad_unit_native_download_details.
 */
public class DownloadDetailsNativeAdHolder extends MediaViewerNativeAdHolder {

    public DownloadDetailsNativeAdHolder() {
        // Loads and renders the same way as the media viewer ad; only the ad unit differs.
        super(R.string.ad_unit_native_download_details);
    }
}
