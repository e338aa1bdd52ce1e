/*
 * Implements a video ad on top of BaseAd's mediation flow, using the VIDEO ad type and
 * interstitial banner size. For each mediation command BaseAd asks buildMediationAdapter for an
 * adapter. Each call creates a fresh completion listener bound to that command, plus a factory
 * that builds a third-party network adapter, a server-side ad adapter or a VAST adapter, depending
 * on the command kind. Adapter events reach the optional VideoAdCallback through the notifyOn
 * methods. Completion is reported once per loaded ad, to the callback through the UI handler and
 * to the server. showAd plays only an ad that is ready.
 */
package com.belbelix.sdk.video;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdState;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.VideoReportApiRequest;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.user.UserDataStorage;
import com.belbelix.sdk.video.adapters.BelbelixVideoAdapter;
import com.belbelix.sdk.video.adapters.ServerAdVideoMediationAdapter;
import com.belbelix.sdk.video.listeners.VideoAdCallback;
import com.belbelix.sdk.video.mediation.VideoMediationAdapter;
import com.belbelix.sdk.video.mediation.VideoMediationAdapterRegistry;
import com.belbelix.sdk.video.mediation.VideoMediationListener;

class VideoAdImpl extends BaseAd implements VideoAd {

    @VisibleForTesting
    class VideoMediationAdapterFactory extends MediationAdapterFactory<VideoMediationAdapter> {

        @NonNull
        private final VideoMediationListener listener;

        @NonNull
        private final Activity activity;

        @VisibleForTesting
        VideoMediationAdapterFactory(@NonNull VideoMediationListener videoMediationListener) {
            this.listener = videoMediationListener;
            // Adapters need an Activity, so the outer ad's context is cast here; a context that is
            // not an Activity would throw ClassCastException when the factory is constructed.
            this.activity = (Activity) VideoAdImpl.this.context;
        }

        @Override
        @NonNull
        public VideoMediationAdapter build(@NonNull GetClientAdCommand getClientAdCommand) throws InvalidConfigurationException {
            // Third-party networks get the current user profile, the interstitial size, the device
            // location and, as server parameters, the network settings carried by the command.
            final AdRequestData requestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(BannerSize.BANNER_SIZE_INTERSTITIAL)
                    .setLocation(DeviceUtils.getLocation(activity.getApplicationContext()))
                    .setServerParameters(getClientAdCommand.getAdNetworkSettings())
                    .build();
            // The registry picks the adapter implementation by the command's ad network id.
            return VideoMediationAdapterRegistry.build(getClientAdCommand.getAdNetworkId(), activity, requestData, closeButtonEnabled, listener, MediationLogger.LOGGER);
        }

        @Override
        @NonNull
        public VideoMediationAdapter build(@NonNull GetServerAdCommand getServerAdCommand) throws InvalidConfigurationException {
            final String requestData = getServerAdCommand.getRequestData();
            final String mediationToken = getServerAdCommand.getMediationToken();

            // A server-side ad needs both the request data and the mediation token; if either is
            // null or empty, no call is built and a configuration error is thrown.
            if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationToken)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }

            // Describes the fetch of the server ad with this ad unit's id, its storage, the token
            // and the request data, and hands it to the adapter through a GetAdLoadable.
            final GetAdCall getAdCall = new GetAdCall(
                    VideoAdImpl.this.adUnitId,
                    VideoMediationAdapterRegistry.getAvailableAdapters(),
                    AdType.VIDEO,
                    BannerSize.BANNER_SIZE_INTERSTITIAL,
                    mediationToken,
                    requestData,
                    VideoAdImpl.this.adUnitStorage,
                    new HttpClient()
            );

            return new ServerAdVideoMediationAdapter(
                    activity,
                    getServerAdCommand,
                    closeButtonEnabled,
                    new GetAdLoadable(activity, getAdCall),
                    listener
            );
        }

        @Override
        @NonNull
        public VideoMediationAdapter build(@NonNull ShowAdCommand showAdCommand) throws InvalidConfigurationException {
            // A show command already carries the VAST document and its callbacks, so the Belbelix
            // adapter is given them directly.
            return new BelbelixVideoAdapter(
                    activity,
                    showAdCommand.getVast(),
                    closeButtonEnabled,
                    listener,
                    showAdCommand.getCallbacks()
            );
        }
    }

    @VisibleForTesting
    class VideoMediationAdapterListener extends BaseMediationAdapterListener<VideoMediationAdapter, VideoAdImpl>
            implements VideoMediationListener {

        /**
         * Guards against reporting completion twice for the same loaded ad; it is reset in
         * onBannerLoaded.
         */
        private boolean isVideoCompleted;

        @VisibleForTesting
        VideoMediationAdapterListener(@NonNull MediationCommand mediationCommand) {
            super(VideoAdImpl.this, mediationCommand);
        }

        @CallSuper
        final void notifyVideoCompleted(@NonNull MediationCommand mediationCommand) {
            // Second and later calls return at once until the next load, so the callback and the
            // report each fire at most once per loaded banner.
            if (isVideoCompleted) {
                return;
            }
            isVideoCompleted = true;
            Logger.info(String.format("Ad video from [%s] network is completed", mediationCommand.getAdNetworkId()));
            Logger.debug("With token: " + mediationCommand.getMediationToken());

            // Posting to UI_HANDLER runs onAdCompleted on that handler's thread, whichever thread
            // the adapter reported from.
            UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    VideoAdImpl.this.notifyOnAdCompleted();
                }
            });

            // Reports completion with the unit id, the available adapters, the VIDEO type, and the
            // network id and token of the command that completed, using the application context.
            new VideoReportApiRequest()
                    .withAdUnitId(VideoAdImpl.this.adUnitId)
                    .withAvailableAdapters(VideoMediationAdapterRegistry.getAvailableAdapters())
                    .withBannerType(AdType.VIDEO)
                    .withAdNetworkId(mediationCommand.getAdNetworkId())
                    .withMediationToken(mediationCommand.getMediationToken())
                    .post(VideoAdImpl.this.context.getApplicationContext());
        }

        @Override
        protected void onBannerLoaded(@NonNull MediationCommand mediationCommand) {
            super.onBannerLoaded(mediationCommand);

            // Clears the flag after the base handling, so a newly loaded ad can report completion
            // again.
            isVideoCompleted = false;
        }

        @Override
        public final void onVideoComplete() {
            // Completion events for a command the base listener treats as unknown are dropped.
            if (isUnknownMediationCommand(mediationCommand)) {
                return;
            }
            notifyVideoCompleted(mediationCommand);
        }
    }

    @Nullable
    private VideoAdCallback callback;

    /**
     * Passed to every adapter the factory builds and fixed for the life of this ad.
     */
    private final boolean closeButtonEnabled;

    /* package */ VideoAdImpl(@NonNull Activity activity,
                              @NonNull String adUnitId,
                              boolean isCloseButtonEnabled,
                              @Nullable VideoAdCallback callback) {
        // Uses storage keyed by this ad unit id and the VIDEO type, and advertises the adapters
        // available in the video registry.
        super(activity, adUnitId, AdType.VIDEO, BannerSize.BANNER_SIZE_INTERSTITIAL, VideoMediationAdapterRegistry.getAvailableAdapters(),
                AdUnitStorage.getInstance(adUnitId, AdType.VIDEO));
        this.closeButtonEnabled = isCloseButtonEnabled;
        this.callback = callback;
    }

    /**
     * Called only through UI_HANDLER from the listener; does nothing if no callback is set.
     */
    private void notifyOnAdCompleted() {
        if (this.callback != null) {
            this.callback.onAdCompleted(this);
        }
    }

    @Override
    @NonNull
    @UiThread
    protected MediationAdapter buildMediationAdapter(@NonNull final MediationCommand mediationCommand) throws InvalidConfigurationException {
        return createMediationAdapter(mediationCommand);
    }

    @NonNull
    @UiThread
    protected VideoMediationAdapter createMediationAdapter(@NonNull final MediationCommand mediationCommand) throws InvalidConfigurationException {
        // A new listener per command ties later completion events to the command that created the
        // adapter; the command is handed the factory and obtains its adapter from it.
        final VideoMediationAdapterListener videoMediationListener = new VideoMediationAdapterListener(mediationCommand);
        return mediationCommand.buildMediationAdapter(new VideoMediationAdapterFactory(videoMediationListener));
    }

    @Override
    public boolean isCloseButtonEnabled() {
        return this.closeButtonEnabled;
    }

    @Override
    protected void notifyOnAdClicked() {
        if (this.callback != null) {
            this.callback.onAdClicked(this);
        }
    }

    @Override
    protected void notifyOnAdClosed() {
        if (this.callback != null) {
            this.callback.onAdClosed(this);
        }
    }

    @Override
    protected void notifyOnAdFailed(@NonNull ResponseStatus status) {
        if (this.callback != null) {
            this.callback.onAdFailed(this, status);
        }
    }

    @Override
    protected void notifyOnAdLoaded() {
        if (this.callback != null) {
            this.callback.onAdLoaded(this);
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        if (this.callback != null) {
            this.callback.onAdOpened(this);
        }
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        // A clicked ad goes back to INITIAL when the activity resumes, before BaseAd's own resume
        // handling runs.
        if (this.adState == AdState.CLICK) {
            setAdState(AdState.INITIAL);
        }

        super.onActivityResumed();
    }

    @Override
    @RequiresPermission("android.permission.INTERNET")
    @UiThread
    public void reloadAd() {
        // Same as a fresh load through BaseAd.loadAd.
        loadAd();
    }

    @Override
    public void setCallback(@Nullable VideoAdCallback videoAdCallback) {
        // Can replace or clear the callback at any time; each notify method checks for null when
        // it fires.
        this.callback = videoAdCallback;
    }

    @Override
    @UiThread
    public void showAd() {
        // Shows only when the ad is ready and an adapter exists. Otherwise it only logs the unit
        // id and current state, and no callback is notified.
        if (isReady()) {
            if (this.adapter != null) {
                ((VideoMediationAdapter) this.adapter).showAd();
            }
        } else {
            Logger.info("Can't show ad ID: " + this.adUnitId + ". Cause it's not ready. State is " + this.adState);
        }
    }

}
