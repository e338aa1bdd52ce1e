package com.belbelix.sdk.nativeassets;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Hears that an activity was destroyed.
 */
interface OnActivityDestroyListener {

    /**
     * Called for any activity of the app, not only the ad's.
     */
    void onActivityDestroyed(@NonNull Activity activity);
}
