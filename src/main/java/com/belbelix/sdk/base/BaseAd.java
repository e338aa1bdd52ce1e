/*
 * Runs two slots of adapters: adapter, which is loaded and shown, and newAdapter, which is loading
 * now. Each slot is paired with the command it was built from. Adapter events carry a command and
 * match a slot by reference, so events from a replaced or failed adapter are ignored. A reload
 * keeps the old adapter held until its replacement loads and only then invalidates it. Cooldowns
 * in AdUnitStorage are started here after answers, impressions and clicks, and loadMediation
 * checks them.
 */
package com.belbelix.sdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Set;
import java.util.UUID;

/**
 * The life of an ad of any format. loadAd() asks the ad server for the ad unit (handshake first
 * when none is kept), then runs the response's waterfall: each command becomes an adapter through
 * the format's buildMediationAdapter until one loads. Adapters report through a
 * BaseMediationAdapterListener, which lands in the on* hooks below; the format hears of it through
 * its notifyOnAd* methods. Everything runs on the UI thread.
 */
public abstract class BaseAd implements Ad, ActivityPausedCallback, ActivityResumedCallback {

    @NonNull
    protected static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * An adapter that hasn't loaded or failed by then is interrupted, so the waterfall goes on.
     */
    private static final long ADAPTER_TIMEOUT_MILLIS = 30000L;

    @NonNull
    public final String id = UUID.randomUUID().toString();
    @NonNull
    protected final Context context;
    @NonNull
    protected final String adUnitId;
    @NonNull
    protected final AdType adType;
    @NonNull
    protected final BannerSize bannerSize;
    @NonNull
    protected final Set<String> availableAdapters;
    @NonNull
    protected final AdUnitStorage adUnitStorage;
    @NonNull
    protected AdState adState = AdState.INITIAL;
    /**
     * The loaded adapter, the one shown.
     */
    @Nullable
    public MediationAdapter adapter;
    /**
     * The adapter loading now, if any; it replaces {@link #adapter} once loaded.
     */
    @Nullable
    protected MediationAdapter newAdapter;

    /**
     * These commands identify the adapters in events: each event is compared by reference against
     * these two fields.
     */
    @Nullable
    private MediationCommand adapterCommand;
    @Nullable
    private MediationCommand newAdapterCommand;
    /**
     * Reset whenever a new adapter is promoted, so onAdOpened and onAdClicked fire at most once
     * per loaded ad, however often the adapter reports them.
     */
    private boolean impressionRecorded;
    private boolean clickRecorded;
    /**
     * Commands still to try, in server order. It is cleared on success, on failure and by clear,
     * so an old waterfall never goes on after a new answer.
     */
    @NonNull
    private final Deque<MediationCommand> waterfall = new ArrayDeque<>();
    @Nullable
    private Loader loader;
    /**
     * The server request in flight, or null when there is none. Callbacks check against it by
     * reference, so the result of a canceled or replaced request is ignored.
     */
    @Nullable
    private GetAdLoadable mediationLoadable;
    private boolean destroyed;

    @NonNull
    private final TimeoutController adapterTimeout = new TimeoutController(UI_HANDLER, new TimeoutController.Listener() {
        @Override
        public void onTimeout() {
            // The timeout does not move the waterfall on by itself; it only interrupts. The next
            // command is tried when the adapter reports failure through onAdapterFailed.
            if (newAdapter != null) {
                Logger.warn("Ad network [" + (newAdapterCommand == null ? null : newAdapterCommand.getAdNetworkId())
                        + "] timed out for ID: " + adUnitId);
                newAdapter.interruptLoadAd();
            }
        }
    });

    @NonNull
    private final Loader.Callback mediationCallback = new Loader.Callback() {
        @Override
        public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
            // A result from a request that a newer loadMediation replaced, or that clear dropped,
            // no longer matches and is ignored.
            if (loadable != mediationLoadable) {
                return;
            }
            mediationLoadable = null;
            final MediationResponse response = ((GetAdLoadable) loadable).getResult();
            // A null result counts as ERROR but, unlike a server answer, starts no cooldown.
            if (response == null) {
                loadMediationFailure(ResponseStatus.ERROR);
                return;
            }
            // Runs before the branch, so an EMPTY or ERROR answer starts the matching cooldown
            // from the handshake settings; an OK answer starts none.
            adUnitStorage.coolDownAfterResponse(response.getStatus());
            if (response.getStatus() == ResponseStatus.OK) {
                loadMediationSuccess(response);
            } else {
                Logger.info("No ad for ID: " + adUnitId + ". Server answered " + response.getStatus()
                        + (response.getMessage() == null ? "" : ": " + response.getMessage()));
                loadMediationFailure(response.getStatus());
            }
        }

        @Override
        public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
            // only a newer load cancels one, and that load reports
        }

        @Override
        public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
            // The same identity check as in onLoadCompleted; transport errors also start no
            // cooldown.
            if (loadable != mediationLoadable) {
                return;
            }
            mediationLoadable = null;
            Logger.error("Failed to load ad ID: " + adUnitId, exception);
            loadMediationFailure(ResponseStatus.ERROR);
        }
    };

    protected BaseAd(@NonNull Context context,
                     @NonNull String adUnitId,
                     @NonNull AdType adType,
                     @NonNull BannerSize bannerSize,
                     @NonNull Set<String> availableAdapters,
                     @NonNull AdUnitStorage adUnitStorage) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.bannerSize = bannerSize;
        this.availableAdapters = availableAdapters;
        this.adUnitStorage = adUnitStorage;
    }

    /**
     * Builds the format's adapter for a waterfall command, through the command's
     * buildMediationAdapter and the format's MediationAdapterFactory.
     */
    @NonNull
    @UiThread
    protected abstract MediationAdapter buildMediationAdapter(@NonNull MediationCommand command)
            throws InvalidConfigurationException;

    protected abstract void notifyOnAdLoaded();

    protected abstract void notifyOnAdFailed(@NonNull ResponseStatus responseStatus);

    protected abstract void notifyOnAdOpened();

    protected abstract void notifyOnAdClicked();

    protected abstract void notifyOnAdClosed();

    @NonNull
    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isReady() {
        // Both checks are needed. During a reload the state is LOADING while the old adapter is
        // still held. After a click or a close the adapter is kept but the state leaves READY. In
        // all three cases isReady is false.
        return adState == AdState.READY && adapter != null;
    }

    /**
     * Loads a new ad; a load in progress goes on instead.
     */
    @UiThread
    public void loadAd() {
        if (destroyed) {
            Logger.warn("Can't load ad ID: " + adUnitId + ". It is destroyed");
            return;
        }
        // Only an unfinished load blocks a new one. A READY, CLICK or closed ad may load again.
        if (adState == AdState.LOADING) {
            Logger.debug("Ad ID: " + adUnitId + " is already loading");
            return;
        }
        loadMediation();
    }

    /**
     * Asks the ad server for the ad unit's waterfall, unless a cooldown or do-not-disturb is on.
     */
    @UiThread
    public void loadMediation() {
        // LOADING is set before the gate, so a blocked load still goes from LOADING to INITIAL and
        // reports EMPTY to the format without making a request.
        setAdState(AdState.LOADING);
        if (!adUnitStorage.isLoadAllowed()) {
            Logger.info("Ad ID: " + adUnitId + " is cooling down");
            loadMediationFailure(ResponseStatus.EMPTY);
            return;
        }
        // A previous request still in flight is canceled and replaced, so its late callbacks fail
        // the identity check.
        if (mediationLoadable != null) {
            mediationLoadable.cancelLoad();
        }
        mediationLoadable = new GetAdLoadable(context, new GetAdCall(adUnitId, availableAdapters, adType,
                bannerSize, null, null, adUnitStorage, new HttpClient()));
        getLoader().startLoading(mediationLoadable, mediationCallback);
    }

    @CallSuper
    protected void loadMediationSuccess(@NonNull MediationResponse response) {
        // loadNextAdapter polls from the front, so the server's first command is tried first.
        waterfall.clear();
        waterfall.addAll(response.getCommands());
        loadNextAdapter();
    }

    @CallSuper
    protected void loadMediationFailure(@NonNull ResponseStatus status) {
        waterfall.clear();
        // Any adapter already loaded stays held, but with the state at INITIAL, isReady is false.
        setAdState(AdState.INITIAL);
        notifyOnAdFailed(status);
    }

    protected void setAdState(@NonNull AdState adState) {
        this.adState = adState;
    }

    /**
     * Releases the adapters and any load; the ad may load again.
     */
    @UiThread
    public void clear() {
        // Cancels the timer together with the loading adapter it was timing, then drops the
        // request and invalidates both adapter slots.
        adapterTimeout.cancel();
        if (mediationLoadable != null) {
            mediationLoadable.cancelLoad();
            mediationLoadable = null;
        }
        waterfall.clear();
        if (newAdapter != null) {
            newAdapter.invalidateAd();
            newAdapter = null;
            newAdapterCommand = null;
        }
        if (adapter != null) {
            adapter.invalidateAd();
            adapter = null;
            adapterCommand = null;
        }
        setAdState(AdState.INITIAL);
    }

    /**
     * Clears the ad for good.
     */
    @UiThread
    public void destroy() {
        // clear runs while the loader is still held, then the loader is released. After this,
        // loadAd refuses, while clear and the lifecycle forwards can still be called.
        clear();
        if (loader != null) {
            loader.release();
            loader = null;
        }
        destroyed = true;
    }

    @Override
    @UiThread
    public void onActivityPaused() {
        if (adapter != null) {
            adapter.onActivityPaused();
        }
        if (newAdapter != null) {
            newAdapter.onActivityPaused();
        }
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.onActivityResumed();
        }
        if (newAdapter != null) {
            newAdapter.onActivityResumed();
        }
    }

    @UiThread
    public void onActivityDestroyed() {
        // Both adapters hear of the destroy before destroy invalidates them through clear.
        if (adapter != null) {
            adapter.onActivityDestroyed();
        }
        if (newAdapter != null) {
            newAdapter.onActivityDestroyed();
        }
        destroy();
    }

    @NonNull
    private Loader getLoader() {
        // One loader is made on first use and reused for every request until destroy releases it.
        if (loader == null) {
            loader = new Loader("Belbelix_Loader_Mediation");
        }
        return loader;
    }

    private void loadNextAdapter() {
        MediationCommand command;
        // Commands whose adapter can't be built are logged and skipped. For example, with [A, B,
        // C] where A throws, B is built and loaded, and C waits until B fails. If every command
        // throws, or the list is empty, the load ends as EMPTY.
        while ((command = waterfall.poll()) != null) {
            try {
                // Reset in the catch, so a skipped command never matches adapter events.
                newAdapterCommand = command;
                newAdapter = buildMediationAdapter(command);
                // The adapter may report at once, so it is kept and timed before it loads.
                adapterTimeout.scheduleTimeout(ADAPTER_TIMEOUT_MILLIS);
                newAdapter.loadAd();
                return;
            } catch (InvalidConfigurationException e) {
                Logger.error("Skipped ad network [" + command.getAdNetworkId() + "] for ID: " + adUnitId
                        + ". " + e.getMessage());
                newAdapter = null;
                newAdapterCommand = null;
            }
        }
        loadMediationFailure(ResponseStatus.EMPTY);
    }

    // ######################## ADAPTER EVENTS (from BaseMediationAdapterListener) ########################

    boolean isKnownCommand(@NonNull MediationCommand command) {
        // Compared by reference, not with equals.
        return command == newAdapterCommand || command == adapterCommand;
    }

    void onAdapterLoaded(@NonNull MediationCommand command) {
        // Drops events from an adapter that was replaced or already failed, and reports that
        // arrive before newAdapter is assigned.
        if (command != newAdapterCommand || newAdapter == null) {
            return;
        }
        adapterTimeout.cancel();
        // The shown adapter is released only once its replacement has loaded. The check keeps the
        // adapter being promoted from being invalidated.
        if (adapter != null && adapter != newAdapter) {
            adapter.invalidateAd();
        }
        adapter = newAdapter;
        adapterCommand = command;
        newAdapter = null;
        newAdapterCommand = null;
        impressionRecorded = false;
        clickRecorded = false;
        // Commands further down the waterfall are dropped once one command loads.
        waterfall.clear();
        setAdState(AdState.READY);
        notifyOnAdLoaded();
    }

    /**
     * A loading adapter that fails gives way to the next command; a shown one that fails leaves
     * the ad with nothing to show.
     */
    void onAdapterFailed(@NonNull MediationCommand command) {
        if (command == newAdapterCommand && newAdapter != null) {
            adapterTimeout.cancel();
            newAdapter.invalidateAd();
            newAdapter = null;
            newAdapterCommand = null;
            // Either starts the next command or ends the load as EMPTY, not ERROR.
            loadNextAdapter();
        } else if (command == adapterCommand && adapter != null) {
            adapter.invalidateAd();
            adapter = null;
            adapterCommand = null;
            // Unlike an exhausted waterfall, the failure of a shown adapter is reported as ERROR.
            setAdState(AdState.INITIAL);
            notifyOnAdFailed(ResponseStatus.ERROR);
        }
    }

    /**
     * @return true the first time the loaded adapter is shown, when its impression counts.
     */
    boolean onAdapterShown(@NonNull MediationCommand command) {
        if (command != adapterCommand || impressionRecorded) {
            return false;
        }
        impressionRecorded = true;
        // The impression cooldown starts only on the first counted show, so repeated shows of one
        // ad don't extend it.
        adUnitStorage.coolDownAfterImpression();
        notifyOnAdOpened();
        return true;
    }

    /**
     * @return true the first time the loaded adapter is clicked.
     */
    boolean onAdapterClicked(@NonNull MediationCommand command) {
        if (command != adapterCommand || clickRecorded) {
            return false;
        }
        clickRecorded = true;
        // CLICK takes the ad out of READY, so isReady stays false until another ad loads.
        setAdState(AdState.CLICK);
        adUnitStorage.coolDownAfterClick();
        notifyOnAdClicked();
        return true;
    }

    void onAdapterClosed(@NonNull MediationCommand command) {
        if (command != adapterCommand) {
            return;
        }
        // The adapter stays held after the close. With the state at INITIAL, isReady is false and
        // loadAd may start a new load.
        setAdState(AdState.INITIAL);
        notifyOnAdClosed();
    }
}
