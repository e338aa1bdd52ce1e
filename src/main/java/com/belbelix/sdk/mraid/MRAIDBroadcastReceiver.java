/*
 * Delivers interstitial show, hide, click and error events inside the app through
 * LocalBroadcastManager. Code elsewhere in the package calls the static send methods, each of
 * which broadcasts one fixed action. Each receiver instance registers itself for all four actions
 * as it is constructed and forwards matching intents to its Listener until unregister is called.
 */
package com.belbelix.sdk.mraid;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

/**
 * A BroadcastReceiver abstraction for MRAID events of interstitial type.
 */
@SuppressLint("Registered")
public class MRAIDBroadcastReceiver extends BroadcastReceiver {

    /**
     * Receives one callback per action; each broadcast calls exactly one of these methods.
     */
    public interface Listener {
        void mraidInterstitialShow();

        void mraidInterstitialHide();

        void mraidInterstitialClick();

        void mraidInterstitialError();
    }

    @NonNull
    private static final String ACTION_INTERSTITIAL_SHOW = "com.belbelix.action.interstitial.show";
    @NonNull
    private static final String ACTION_INTERSTITIAL_HIDE = "com.belbelix.action.interstitial.hide";
    @NonNull
    private static final String ACTION_INTERSTITIAL_CLICK = "com.belbelix.action.interstitial.click";
    @NonNull
    private static final String ACTION_INTERSTITIAL_ERROR = "com.belbelix.action.interstitial.error";

    /**
     * Kept only so that unregister can reach the same manager; it is set to null once
     * unregistered.
     */
    @Nullable
    private Context context;
    @Nullable
    private final Listener listener;

    /**
     * Registration happens here, so every constructed receiver starts getting events at once and
     * stays registered until unregister.
     */
    public MRAIDBroadcastReceiver(@NonNull Context context, @Nullable Listener listener) {
        this.context = context;
        this.listener = listener;

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_INTERSTITIAL_SHOW);
        intentFilter.addAction(ACTION_INTERSTITIAL_HIDE);
        intentFilter.addAction(ACTION_INTERSTITIAL_CLICK);
        intentFilter.addAction(ACTION_INTERSTITIAL_ERROR);

        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    static void sendShowBroadcast(@NonNull final Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_SHOW);
    }

    static void sendHideBroadcast(@NonNull final Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_HIDE);
    }

    static void sendClickBroadcast(@NonNull final Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_CLICK);
    }

    static void sendErrorBroadcast(@NonNull final Context context) {
        broadcastAction(context, ACTION_INTERSTITIAL_ERROR);
    }

    private static void broadcastAction(@NonNull final Context context, @NonNull final String action) {
        final Intent intent = new Intent(action);
        // Intents carry only the action, with no extras, so listeners learn what happened but get
        // no details.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // With no listener, every event is dropped; unknown actions fall through all branches and
        // are ignored as well.
        if (listener == null) return;

        final String action = intent.getAction();
        if (ACTION_INTERSTITIAL_SHOW.equals(action)) {
            listener.mraidInterstitialShow();

        } else if (ACTION_INTERSTITIAL_HIDE.equals(action)) {
            listener.mraidInterstitialHide();

        } else if (ACTION_INTERSTITIAL_CLICK.equals(action)) {
            listener.mraidInterstitialClick();

        } else if (ACTION_INTERSTITIAL_ERROR.equals(action)) {
            listener.mraidInterstitialError();
        }
    }

    /**
     * Calling this more than once is harmless: after the first call, context is null and the later
     * calls do nothing.
     */
    public void unregister() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            context = null;
        }
    }
}
