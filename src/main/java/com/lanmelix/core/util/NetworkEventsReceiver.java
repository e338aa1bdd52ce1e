/*
 * Turns connectivity broadcasts into typed events. On each broadcast it reads the active network
 * again and notifies callbacks registered for that state and for AllNetworkEvents. A new callback
 * is answered at once when the device is already in the state it asked for.
 */
package com.lanmelix.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmelix.core.async.ICallback;

/**
 * Connectivity changes as NotConnected, ConnectedByWiFi or ConnectedByMobile events (and all of
 * them as AllNetworkEvents).
 */
public class NetworkEventsReceiver extends GenericEventsReceiver {

    private final Context mContext;

    public NetworkEventsReceiver(Context context) {
        // Keeps only the application context, so the receiver does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    private GenericEventType currentState() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as NotConnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return GenericEventType.NotConnected;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as ConnectedByMobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI
                ? GenericEventType.ConnectedByWiFi : GenericEventType.ConnectedByMobile;
    }

    @Override
    boolean isCorrectSubtype(GenericEventType type) {
        return type == GenericEventType.NotConnected || type == GenericEventType.ConnectedByWiFi
                || type == GenericEventType.ConnectedByMobile || type == GenericEventType.AllNetworkEvents;
    }

    /**
     * A callback for the state the device is in now is called at once.
     */
    @Override
    void notifyInitialState(GenericEventType type, ICallback<Intent> callback) {
        GenericEventType state = currentState();
        // Example: on Wi-Fi, a ConnectedByWiFi or AllNetworkEvents callback fires now, while a
        // NotConnected one waits for a later broadcast.
        if (type == state || type == GenericEventType.AllNetworkEvents) {
            callback.onFinished(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    void onReceiveEvent(Context context, Intent intent) {
        // Each broadcast reaches two groups: callbacks for the current state and callbacks for
        // every event.
        notifyRegisteredCallbacks(currentState(), intent);
        notifyRegisteredCallbacks(GenericEventType.AllNetworkEvents, intent);
    }

    @Override
    public void registerReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }
}
