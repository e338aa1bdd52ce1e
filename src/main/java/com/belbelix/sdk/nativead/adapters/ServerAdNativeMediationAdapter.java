/*
 * Builds a BelbelixNativeAdapter from the native payload and callbacks of the ShowAdCommand that
 * the inherited server-ad flow provides. The video flag, phased listener and logger given at
 * construction are held only to pass into that adapter, except that isVideoAllowed answers from
 * the stored flag directly. onClose is handled here through the inherited isDestroyed flag instead
 * of being passed on.
 */
package com.belbelix.sdk.nativead.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.PhasedLoadable;
import com.belbelix.sdk.network.GetAdLoadable;

/**
 * Server-ad wrapper that forwards phased loading and rendering to the BelbelixNativeAdapter built
 * from the server response. Until that adapter exists these calls do nothing and isVideoAvailable
 * returns false.
 */
public class ServerAdNativeMediationAdapter extends ServerAdMediationAdapter
        implements NativeMediationAdapter,
        PhasedLoadable {

    /**
     * Needed before the inner adapter exists, and passed to it at creation.
     */
    private final boolean videoAllowed;

    /**
     * May be null; the inner adapter then uses itself as phased listener.
     */
    @Nullable
    private final PhasedLoadable.Listener phasedListener;

    @NonNull
    private final MediationLogger mediationLogger;

    public ServerAdNativeMediationAdapter(@NonNull Context context,
                                          @NonNull GetServerAdCommand getServerAdCommand,
                                          boolean videoAllowed,
                                          @NonNull GetAdLoadable controller,
                                          @Nullable PhasedLoadable.Listener phasedLoadableListener,
                                          @NonNull NativeMediationListener mediationListener,
                                          @NonNull MediationLogger mediationLogger) {

        // The superclass keeps the command, controller and listener.
        super(context, getServerAdCommand, controller, mediationListener);
        this.mediationLogger = mediationLogger;
        this.videoAllowed = videoAllowed;
        this.phasedListener = phasedLoadableListener;
    }

    @Override
    public void checkVideoAvailable(@NonNull PhasedLoadable.Listener phasedLoadableListener) {
        // The cast holds because initBelbelixAdapter always creates the inherited adapter through
        // createBelbelixAdapter.
        if (adapter != null) {
            ((BelbelixNativeAdapter) adapter).checkVideoAvailable(phasedLoadableListener);
        }
    }

    @Override
    public void clear() {
        if (adapter != null) {
            ((BelbelixNativeAdapter) adapter).clear();
        }
    }

    @Override
    public void completeLoading() {
        if (adapter != null) {
            ((BelbelixNativeAdapter) adapter).completeLoading();
        }
    }

    @Override
    public int getUniqueId() {
        // Must match BelbelixNativeAdapter.getUniqueId.
        return 3;
    }

    @Override
    public boolean isVideoAllowed() {
        return videoAllowed;
    }

    @Override
    public boolean isVideoAvailable() {
        // False until the inner adapter exists, then whatever that adapter last set.
        return adapter != null && ((BelbelixNativeAdapter) adapter).isVideoAvailable();
    }

    @Override
    public void loadAdResources(@NonNull PhasedLoadable.Listener phasedLoadableListener) {
        // Before the inner adapter exists this does nothing and no phased callback is made.
        if (adapter != null) {
            ((BelbelixNativeAdapter) adapter).loadAdResources(phasedLoadableListener);
        }
    }

    /**
     * Pulls the native payload and callbacks from the show command; a null payload makes the
     * adapter constructor throw InvalidConfigurationException. The listener cast holds because the
     * constructor here only accepts a NativeMediationListener, which it passes to the superclass.
     */
    protected BelbelixNativeAdapter createBelbelixAdapter(@NonNull ShowAdCommand showAdCommand)
            throws InvalidConfigurationException {
        return new BelbelixNativeAdapter(
                context,
                showAdCommand.getNativeData(),
                showAdCommand.getCallbacks(),
                videoAllowed,
                phasedListener,
                (NativeMediationListener) mediationListener,
                mediationLogger);
    }

    @Override
    protected MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand showAdCommand)
            throws InvalidConfigurationException {
        return createBelbelixAdapter(showAdCommand);
    }

    @Override
    public void onClose() {
        // Uses the wrapper's inherited flag and reports close directly, not through the inner
        // adapter.
        if (isDestroyed) {
            return;
        }

        ((NativeMediationListener) mediationListener).onBannerClose();
    }

    @UiThread
    @Override
    public void renderAdView(@NonNull NativeAdView nativeAdView,
                             @NonNull VisibilityChecker visibilityChecker,
                             @NonNull ImpressionOptions impressionOptions) {
        // Without the inner adapter nothing is drawn and nothing is logged.
        if (adapter != null) {
            ((BelbelixNativeAdapter) adapter).renderAdView(nativeAdView, visibilityChecker, impressionOptions);
        }
    }

    @Override
    public void setVideoAvailable(boolean available) {
        // Ignored until the inner adapter exists.
        if (adapter != null) {
            ((BelbelixNativeAdapter) adapter).setVideoAvailable(available);
        }
    }
}
