/*
 * Loading means running the HandshakeCall, which returns at once while the kept handshake is still
 * valid. The settings are read back from the same AdUnitStorage that the handshake answer was
 * stored in. The getters read the storage whenever they are called, before or after a load.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.nativead.StreamAdPositioning;

import java.io.IOException;

/**
 * Gets an ad unit's in-feed settings from its handshake: where the ads go (IN_FEED) and the pool's
 * ttl and capacity (AD_POOL_IN_FEED). The AdUnitStorage keeps them for the ad unit.
 */
public class StreamAdSettingsLoadable implements Loader.Loadable {

    @NonNull
    private final Context context;
    @NonNull
    private final AdUnitStorage adUnitStorage;
    @NonNull
    private final HandshakeCall handshakeCall;
    /**
     * Only a flag that Loader checks before and after load; it does not stop a handshake already
     * under way.
     */
    private volatile boolean canceled;

    public StreamAdSettingsLoadable(@NonNull Context context,
                                    @NonNull AdUnitStorage adUnitStorage,
                                    @NonNull HandshakeCall handshakeCall) {
        this.context = context;
        this.adUnitStorage = adUnitStorage;
        this.handshakeCall = handshakeCall;
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @WorkerThread
    @Override
    public void load() throws IOException {
        handshakeCall.execute(context);
    }

    @Nullable
    public StreamAdPositioning getStreamAdPositioning() {
        // Returns whatever the storage holds now, which may come from an earlier handshake when
        // this load sent none.
        return adUnitStorage.getStreamAdPositioning();
    }

    @Nullable
    public InFeedAdPoolSettings getInFeedAdPoolSettings() {
        return adUnitStorage.getInFeedAdPoolSettings();
    }
}
