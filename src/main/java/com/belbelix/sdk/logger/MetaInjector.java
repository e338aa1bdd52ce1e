package com.belbelix.sdk.logger;

import android.support.annotation.NonNull;

/**
 * Adds context to each event the server channel sends.
 */
interface MetaInjector {

    /**
     * Called per event; whatever it adds joins the event's meta, nulls dropped.
     */
    void injectMeta(@NonNull LogEvent event);
}
