/*
 * Drives one banner ad unit on top of BaseAd: it builds banner mediation adapters for each
 * mediation command, counts an impression only once the container is visible, and reloads the ad
 * on a timer. Load results arrive through the notifyOnAd* hooks. A successful load either shows
 * the ad at once or installs a ViewVisibilityTracker whose visible and invisible events resume or
 * stop the RefreshController. The controller calls back onRefresh, which reloads, so the cycle is:
 * load, show and start the timer, timer fires, load again. Activity pause, resume and destroy
 * stop, resume or tear down both the timer and the tracker.
 */
package com.belbelix.sdk.banner;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.adapters.BelbelixBannerAdapter;
import com.belbelix.sdk.banner.adapters.ServerAdBannerMediationAdapter;
import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapterRegistry;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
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
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.ViewVisibilityTracker;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.mediation.VisibilityOptions;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.user.UserDataStorage;

class BannerAdImpl extends BaseAd
        implements BannerAd, RefreshController.Listener, ViewVisibilityTracker.Listener {

    /**
     * Both the view checked for visibility and the view that every adapter built by the factory
     * renders into.
     */
    @NonNull
    private final ViewGroup containerView;

    /**
     * Owned by this banner; the constructor sets its listener to this, replacing any earlier
     * listener.
     */
    @NonNull
    private final RefreshController refreshController;

    @NonNull
    private final VisibilityChecker visibilityChecker;

    /**
     * May be null; every notify hook checks it before calling, so events are dropped while no
     * callback is set.
     */
    @Nullable
    private BannerAdCallback callback;

    /**
     * Created by notifyOnAdLoaded when the container is not yet visible; destroyed and nulled by
     * clearVisibilityTracker on the next load result, open, click, close or destroy.
     */
    @Nullable
    @VisibleForTesting
    ViewVisibilityTracker visibilityTracker;


    BannerAdImpl(@NonNull final Activity activity, @NonNull final ViewGroup containerView,
                 @NonNull final String adUnitId, @NonNull final BannerSize adSize,
                 @NonNull final RefreshController refreshController,
                 @NonNull final VisibilityChecker visibilityChecker,
                 @NonNull final AdUnitStorage adUnitStorage) {

        super(activity, adUnitId, AdType.BANNER, adSize,
                BannerMediationAdapterRegistry.getAvailableAdapters(), adUnitStorage);

        this.containerView = containerView;
        this.refreshController = refreshController;
        this.visibilityChecker = visibilityChecker;

        // Makes each timer expiry call onRefresh on this banner.
        this.refreshController.setListener(this);
    }

    // #################################### REFRESH CONTROLLER LISTENER ##################################

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void onRefresh() {
        // The controller resets its running flag after this returns, so the next timer is posted
        // only when something re-evaluates its state, as showAd and notifyOnAdFailed do through
        // start.
        reloadAd();
    }

    @Override
    public void setAutoRefreshEnabled(final boolean enabled) {
        // Disabling removes a pending refresh at once because setEnabled re-evaluates state;
        // enabling posts one only if the controller was already started and not stopped.
        refreshController.setEnabled(enabled);

        Logger.debug("Auto refresh for banner set to " + enabled);
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        return refreshController.isEnabled();
    }

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void reloadAd() {
        loadAd();
    }

    @Override
    @NonNull
    public ViewGroup getContainerView() {
        return containerView;
    }

    @Override
    @NonNull
    public BannerSize getBannerSize() {
        return bannerSize;
    }

    // #########################################  ACTIVITY CALLBACKS  ################################

    @Override
    @UiThread
    public void onActivityPaused() {
        super.onActivityPaused();

        // A pending refresh is cancelled while the activity is not in the foreground.
        refreshController.stop();

        if (visibilityTracker != null) {
            visibilityTracker.stop();
        }
    }

    @Override
    @UiThread
    @RequiresPermission(Manifest.permission.INTERNET)
    public void onActivityResumed() {
        super.onActivityResumed();

        // CLICK means the user left through the ad. On return the interval is set to 0, which the
        // controller reads as its 30000 ms default until loadMediationSuccess sets the server
        // value again, and a fresh ad is requested.
        if (adState == AdState.CLICK) {
            refreshController.setRefreshIntervalMillis(0);
            reloadAd();
        }

        // Clears the stop set in onActivityPaused; a refresh is posted only if start had already
        // been called.
        refreshController.resume();

        if (visibilityTracker != null) {
            visibilityTracker.resume();
        }
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        super.onActivityDestroyed();

        // Stops the timer and destroys the tracker so neither calls back into this banner after
        // the activity is gone.
        refreshController.stop();

        clearVisibilityTracker();
    }

    // ############################## BEHAVIOR BETWEEN COMPONENTS  ###########################################

    @Override
    protected void loadMediationSuccess(@NonNull final MediationResponse response) {
        // The server interval is in seconds and is multiplied as an int: 45 becomes 45000 ms, and
        // 0 or a negative value falls back to the controller's 30000 ms default. It is set before
        // the base load handling runs.
        refreshController.setRefreshIntervalMillis(response.getRefreshInterval() * 1000);
        super.loadMediationSuccess(response);
    }

    @VisibleForTesting
    void showAd() {
        // Started before the readiness check, so a refresh is scheduled even when no impression is
        // registered and the next reload can try again.
        refreshController.start();
        // An impression is counted only when BaseAd reports ready and an adapter exists; the cast
        // relies on buildMediationAdapter returning banner adapters.
        if (isReady() && adapter != null) {
            ((BannerMediationAdapter) adapter).registerImpression();
        } else {
            Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
        }
    }


    // ####################################  VIEW VISIBILITY TRACKER ##########################################

    @Override
    public void onViewVisible(final @NonNull View view) {
        // Undoes onViewInvisible's stop: the tracker reports nothing while the activity is paused.
        refreshController.resume();
        showAd();
    }

    @Override
    public void onViewInvisible(final @NonNull View view) {
        // The controller stays stopped until the view is visible again or the activity resumes.
        refreshController.stop();
    }

    @VisibleForTesting
    @Nullable
    ViewVisibilityTracker createVisibilityTracker(@NonNull final VisibilityOptions visibilityOptions) {
        // May return null; notifyOnAdLoaded treats that as a failed load.
        return ViewVisibilityTracker.from(containerView, visibilityOptions, visibilityChecker);
    }

    private void clearVisibilityTracker() {
        // The tracker is destroyed before the reference is dropped, so the old tracker stops
        // delivering visible and invisible events for an ad that has been replaced or closed.
        if (visibilityTracker != null) {
            visibilityTracker.destroy();
            visibilityTracker = null;
        }
    }

    // ################################## CALLBACKS ###################################################

    @Override
    public void setCallback(@Nullable final BannerAdCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public BannerAdCallback getCallback() {
        return callback;
    }

    @Override
    @NonNull
    @UiThread
    protected MediationAdapter buildMediationAdapter(@NonNull final MediationCommand command)
            throws InvalidConfigurationException {
        // Narrows the base hook to banner adapters.
        return buildBannerMediationAdapter(command);
    }

    @NonNull
    @UiThread
    protected BannerMediationAdapter buildBannerMediationAdapter(@NonNull final MediationCommand command)
            throws InvalidConfigurationException {
        // A new listener for each command ties that command's adapter events back to this banner.
        final BannerMediationAdapterListener adapterListener = new BannerMediationAdapterListener(command);
        // The factory's build overloads cover client network, server ad and show commands.
        return command.buildMediationAdapter(new BannerMediationAdapterFactory(adapterListener));
    }

    @Override
    protected void notifyOnAdLoaded() {
        // Any earlier tracker is dropped first, so only the newest ad's visibility is watched.
        clearVisibilityTracker();
        // ImpressionOptions is passed where VisibilityOptions is expected, so the same thresholds
        // decide both the immediate check and the tracker.
        final ImpressionOptions visibilityOptions = adUnitStorage.getImpressionOptions();
        if (visibilityChecker.isVisible(containerView, visibilityOptions)) {
            // Visible now: the impression and the timer start at once, and no tracker is needed.
            showAd();
        } else {
            visibilityTracker = createVisibilityTracker(visibilityOptions);
            if (visibilityTracker != null) {
                visibilityTracker.setListener(this);
            } else {
                // Without a tracker the ad could never be shown, so the load is reported as ERROR,
                // which also starts the refresh timer.
                notifyOnAdFailed(ResponseStatus.ERROR);
            }
        }

        if (callback != null) {
            callback.onAdLoaded(this);
        }
    }

    @Override
    protected void notifyOnAdFailed(@NonNull final ResponseStatus responseStatus) {
        clearVisibilityTracker();
        // Starting here schedules a retry after the current interval, for example 30000 ms if the
        // server never set one.
        refreshController.start();

        if (callback != null) {
            callback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    protected void notifyOnAdOpened() {
        clearVisibilityTracker();
        // Only re-evaluates the existing flags; it does not set started or stopped itself.
        refreshController.updateRefreshState();

        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    protected void notifyOnAdClicked() {
        // A click only clears the tracker; the reload for a click happens later in
        // onActivityResumed, when adState is CLICK.
        clearVisibilityTracker();

        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    protected void notifyOnAdClosed() {
        clearVisibilityTracker();

        if (callback != null) {
            callback.onAdClosed(this);
        }
    }

    /**
     * Inner, non-static class so it can read the banner's size, container, ad unit id and storage;
     * each build overload makes a different kind of adapter.
     */
    @VisibleForTesting
    class BannerMediationAdapterFactory extends MediationAdapterFactory<BannerMediationAdapter> {

        @NonNull
        private final BannerMediationListener listener;
        @NonNull
        private final Activity activity;

        private BannerMediationAdapterFactory(@NonNull final BannerMediationListener listener) {
            this.listener = listener;
            // Casts the inherited context; a context that is not an Activity throws
            // ClassCastException here.
            activity = (Activity) context;
        }

        @Override
        @NonNull
        public BannerMediationAdapter build(@NonNull final GetClientAdCommand command)
                throws InvalidConfigurationException {
            final String networkId = command.getAdNetworkId();
            // Bundles the user profile, banner size, device location and the network's server
            // settings for a client-side network adapter.
            final AdRequestData adRequestData =
                    new AdRequestData.Builder()
                            .setUserProfile(UserDataStorage.getInstance().getUserData())
                            .setBannerSize(bannerSize)
                            .setLocation(DeviceUtils.getLocation(context.getApplicationContext()))
                            .setServerParameters(command.getAdNetworkSettings()).build();

            // The registry picks the adapter class for networkId.
            return BannerMediationAdapterRegistry.build(
                    networkId, activity, containerView, adRequestData, listener, MediationLogger.LOGGER);
        }

        @Override
        @NonNull
        public BannerMediationAdapter build(@NonNull final GetServerAdCommand command) throws InvalidConfigurationException {
            final String requestData = command.getRequestData();
            final String mediationToken = command.getMediationToken();
            // Both fields are required; if either one is null or empty, the build fails with
            // InvalidConfigurationException.
            if (!TextUtils.isEmpty(requestData) && !TextUtils.isEmpty(mediationToken)) {
                // The server ad is fetched through its own GetAdCall with the same ad unit, size
                // and storage, carrying the mediation token and request data.
                final GetAdCall call = new GetAdCall(adUnitId, BannerMediationAdapterRegistry.getAvailableAdapters(), AdType.BANNER,
                        bannerSize, mediationToken, requestData, adUnitStorage, new HttpClient());

                return new ServerAdBannerMediationAdapter(activity, containerView, command,
                        new GetAdLoadable(activity, call), listener);
            }

            throw new InvalidConfigurationException("Not all mandatory parameters are present");
        }

        @Override
        @NonNull
        public BannerMediationAdapter build(@NonNull final ShowAdCommand command) throws InvalidConfigurationException {
            // Renders the command's HTML directly in the container, with the command's callbacks.
            return new BelbelixBannerAdapter(activity, containerView, command.getHtml(),
                    command.getCallbacks(), listener);
        }
    }

    /**
     * Adds no behaviour of its own: all listener handling comes from BaseMediationAdapterListener,
     * bound to this banner and the command.
     */
    private final class BannerMediationAdapterListener
            extends BaseMediationAdapterListener<BannerMediationAdapter, BannerAdImpl>
            implements BannerMediationListener {

        private BannerMediationAdapterListener(@NonNull final MediationCommand command) {
            super(BannerAdImpl.this, command);
        }


    }
}
