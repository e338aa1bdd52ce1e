/*
 * Fetches an ad in two stages: a one-off network request through a Loader, and then a nested
 * adapter built from the answer, which does the actual loading. The isDestroyed flag is shared by
 * both stages. Once invalidateAd sets it, loadAd does nothing and loader callbacks are ignored, so
 * an instance is used once. Pause, resume and destroy are passed on only after the nested adapter
 * exists; before that, only the fetch is pending.
 */
package com.belbelix.sdk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationListener;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.parsers.MediationResponse;

import java.io.IOException;

/**
 * The adapter of a {@link GetServerAdCommand}: it fetches the ad with its GetAdLoadable, then
 * hands the answer's show command to the format's own adapter, built by
 * {@link #initBelbelixAdapter(ShowAdCommand)}, which reports to the same listener. Without a show
 * command the load fails.
 */
public abstract class ServerAdMediationAdapter implements MediationAdapter, Loader.Callback {

    @NonNull
    protected final Context context;
    @NonNull
    protected final MediationListener mediationListener;
    @Nullable
    protected MediationAdapter adapter;
    /**
     * Set only by invalidateAd and never cleared again.
     */
    protected boolean isDestroyed;

    @NonNull
    private final GetServerAdCommand command;
    @NonNull
    private final GetAdLoadable loadable;
    @Nullable
    private Loader loader;

    protected ServerAdMediationAdapter(@NonNull Context context,
                                       @NonNull GetServerAdCommand command,
                                       @NonNull GetAdLoadable loadable,
                                       @NonNull MediationListener mediationListener) {
        this.context = context;
        this.command = command;
        this.loadable = loadable;
        this.mediationListener = mediationListener;
    }

    /**
     * @return the format's adapter for the show command.
     */
    protected abstract MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand command)
            throws InvalidConfigurationException;

    @UiThread
    @Override
    public void loadAd() {
        // The loader stays set after the first call, so each instance fetches at most once, even
        // after the fetch has finished or failed.
        if (isDestroyed || loader != null) {
            return;
        }
        mediationListener.onStartLoad();
        loader = new Loader("Belbelix_Loader_ServerAd");
        loader.startLoading(loadable, this);
    }

    @UiThread
    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }
        // Once the nested adapter exists, the interrupt is its concern. Before that, this adapter
        // invalidates itself, which releases the fetch, and reports ERROR itself. Because
        // isDestroyed is now set, a late loader callback can't report a second outcome.
        if (adapter != null) {
            adapter.interruptLoadAd();
        } else {
            invalidateAd();
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

    @UiThread
    @Override
    public void invalidateAd() {
        // Set before the release, so any loader callback that arrives during or after the release
        // returns early.
        isDestroyed = true;
        if (loader != null) {
            loader.release();
        }
        if (adapter != null) {
            adapter.invalidateAd();
        }
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        if (adapter != null) {
            adapter.onActivityPaused();
        }
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.onActivityResumed();
        }
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        // The nested adapter hears of the destroy before invalidateAd marks this adapter destroyed
        // and invalidates the nested one as well.
        if (adapter != null) {
            adapter.onActivityDestroyed();
        }
        invalidateAd();
    }

    @Override
    public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
        if (isDestroyed) {
            return;
        }
        // The result is read from the field, not from the parameter. A null response or a non-OK
        // status is handled the same as an answer with no show command.
        final MediationResponse response = this.loadable.getResult();
        ShowAdCommand showAdCommand = null;
        if (response != null && response.getStatus() == ResponseStatus.OK) {
            // Only the first ShowAdCommand in the answer's order is used, and other kinds of
            // command are skipped. For example, commands [X, ShowA, ShowB] pick ShowA.
            for (MediationCommand candidate : response.getCommands()) {
                if (candidate instanceof ShowAdCommand) {
                    showAdCommand = (ShowAdCommand) candidate;
                    break;
                }
            }
        }
        if (showAdCommand == null) {
            Logger.info("No server ad for network [" + command.getAdNetworkId() + "]");
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            return;
        }
        try {
            // After this point, this adapter reports nothing more for the load unless building the
            // nested adapter throws.
            adapter = initBelbelixAdapter(showAdCommand);
            adapter.loadAd();
        } catch (InvalidConfigurationException e) {
            Logger.error("Invalid server ad for network [" + command.getAdNetworkId() + "]", e);
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
        }
    }

    @Override
    public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
        // only invalidateAd cancels, after which nothing is reported
    }

    @Override
    public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
        // Errors that arrive after invalidateAd are dropped. Otherwise the IOException is logged
        // together with the network id, and the listener gets ERROR.
        if (isDestroyed) {
            return;
        }
        Logger.error("Failed to load server ad for network [" + command.getAdNetworkId() + "]", exception);
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }
}
