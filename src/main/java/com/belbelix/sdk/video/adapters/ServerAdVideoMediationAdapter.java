/*
 * Extends the generic server-ad adapter for video. The base class turns the server's answer into a
 * ShowAdCommand and calls initBelbelixAdapter, which builds a BelbelixVideoAdapter from the
 * command's VAST and callbacks. showAd then reaches that adapter through the inherited adapter
 * field.
 */
package com.belbelix.sdk.video.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.video.mediation.VideoMediationAdapter;
import com.belbelix.sdk.video.mediation.VideoMediationListener;

/**
 * Video variant of the server-ad adapter: it builds a {@link BelbelixVideoAdapter} from the VAST of
 * the server's answer and forwards showAd to it.
 */
public class ServerAdVideoMediationAdapter extends ServerAdMediationAdapter implements VideoMediationAdapter {

    /**
     * Kept here as well as passed to super, because initBelbelixAdapter needs the activity and the
     * close-button flag later.
     */
    @NonNull
    private final Activity activity;
    private final boolean closeButtonEnabled;

    public ServerAdVideoMediationAdapter(@NonNull Activity activity,
                                         @NonNull GetServerAdCommand getServerAdCommand,
                                         boolean closeButtonEnabled,
                                         @NonNull GetAdLoadable getAdLoadable,
                                         @NonNull VideoMediationListener mediationListener) {
        super(activity, getServerAdCommand, getAdLoadable, mediationListener);
        this.activity = activity;
        this.closeButtonEnabled = closeButtonEnabled;
    }

    @Override
    protected MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
        // The cast relies on mediationListener being the VideoMediationListener given to the
        // constructor.
        return new BelbelixVideoAdapter(activity, command.getVast(), closeButtonEnabled,
                (VideoMediationListener) mediationListener, command.getCallbacks());
    }

    @UiThread
    @Override
    public void showAd() {
        // adapter stays null until initBelbelixAdapter has produced one, so a showAd that comes
        // earlier does nothing.
        if (adapter != null) {
            ((BelbelixVideoAdapter) adapter).showAd();
        }
    }
}
