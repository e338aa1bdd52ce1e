package com.belbelix.sdk.vast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Receives the events {@link EventManager} publishes for the actions it subscribed to. Called on
 * the event manager's thread.
 */
public interface EventSubscriber {

    /**
     * Either action or extras may be null, so check both before use.
     */
    void onReceive(@NonNull Context context, @Nullable String action, @Nullable Bundle extras);
}
