package com.belbelix.sdk.nativeassets;

import com.belbelix.sdk.mediation.MediationListener;

/**
 * What a native assets adapter reports: the common events.
 */
interface NativeAssetsMediationListener extends MediationListener {
}
