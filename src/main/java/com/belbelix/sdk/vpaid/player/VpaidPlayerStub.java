package com.belbelix.sdk.vpaid.player;

import com.belbelix.sdk.vast.R;

/**
 * A {@link VpaidPlayerStub} provides JavaScript VPAID wrapper content.
 */
public class VpaidPlayerStub {

    /**
     * Code of Android RAW resource which contains VPAID JavaScript wrapper.
     */
    final int rawResId = R.raw.avo_vast_vpaid_player;

}
