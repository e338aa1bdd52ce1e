package com.belbelix.sdk.vpaid.ui.listeners;

/**
 * The VPAID player page finished loading.
 */
public interface OnPageFinishedListener {

    /**
     * A loaded page does not yet mean the VPAID wrapper is ready; that is onWrapperReady.
     */
    void onPageFinished();
}
