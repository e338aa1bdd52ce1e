/*
 * BroadcastReceiver that forwards each broadcast to an optional listener as a connected or
 * not-connected flag.
 */
package com.mg.kode.kodebrowser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity broadcasts; tells its listener whether a network is now connected.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Null until setListener is called; broadcasts received before then are dropped.
     */
    private NetworkChangeListener listener;

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            // The state is read afresh from the connectivity service, not from the intent's
            // extras.
            listener.onNetworkChanged(NetworkUtils.isNetworkConnected(context));
        }
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isConnected);
    }
}
