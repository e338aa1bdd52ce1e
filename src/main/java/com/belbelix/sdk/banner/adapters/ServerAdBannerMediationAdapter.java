/*
 * Builds the banner flavour of the server-ad mediation flow. The constructor hands the activity,
 * the server-ad command, the loadable and the listener to ServerAdMediationAdapter, and keeps the
 * activity and container for itself. When initBelbelixAdapter is called with a ShowAdCommand, it
 * builds a BelbelixBannerAdapter from that command's HTML and callbacks. registerImpression then
 * forwards to that display adapter.
 */
package com.belbelix.sdk.banner.adapters;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.network.GetAdLoadable;

/**
 * Banner flavour of the server-ad adapter: the display adapter it builds is an
 * BelbelixBannerAdapter that renders into viewGroup.
 */
public class ServerAdBannerMediationAdapter extends ServerAdMediationAdapter implements BannerMediationAdapter {

    /**
     * The container the banner is drawn into, kept for createBannerAdapter.
     */
    @NonNull
    private final ViewGroup viewGroup;
    /**
     * Kept here so createBannerAdapter can pass it to the display adapter for view creation and
     * browser intents.
     */
    @NonNull
    private final Activity activity;

    public ServerAdBannerMediationAdapter(@NonNull Activity activity,
                                          @NonNull ViewGroup viewGroup,
                                          @NonNull GetServerAdCommand getServerAdCommand,
                                          @NonNull GetAdLoadable getAdLoadable,
                                          @NonNull BannerMediationListener listener) {
        super(activity, getServerAdCommand, getAdLoadable, listener);

        this.activity = activity;
        this.viewGroup = viewGroup;
    }

    /**
     * Throws InvalidConfigurationException when the command's HTML is null or empty. The cast of
     * the inherited mediationListener matches the BannerMediationListener type this constructor
     * accepts.
     */
    protected BelbelixBannerAdapter createBannerAdapter(@NonNull ShowAdCommand showCommand) throws InvalidConfigurationException {
        return new BelbelixBannerAdapter(
                activity,
                viewGroup,
                showCommand.getHtml(),
                showCommand.getCallbacks(),
                (BannerMediationListener) mediationListener);
    }

    @Override
    protected MediationAdapter initBelbelixAdapter(@NonNull ShowAdCommand showCommand) throws InvalidConfigurationException {
        // Construction goes through the protected createBannerAdapter, so a subclass can change
        // how the display adapter is made without overriding this hook.
        return createBannerAdapter(showCommand);
    }

    @CallSuper
    @UiThread
    @Override
    public void registerImpression() {
        // Impressions are dropped while no display adapter exists. The cast holds because
        // initBelbelixAdapter only creates BelbelixBannerAdapter instances.
        if (adapter != null) {
            ((BelbelixBannerAdapter) adapter).registerImpression();
        }
    }
}
