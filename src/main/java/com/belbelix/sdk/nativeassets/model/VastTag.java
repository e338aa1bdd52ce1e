package com.belbelix.sdk.nativeassets.model;

import android.support.annotation.Nullable;

/**
 * The VAST tag of a native ad, as the ad server sends it.
 */
public interface VastTag {

    /**
     * @return the raw VAST xml, or null.
     */
    @Nullable
    String getXml();
}
