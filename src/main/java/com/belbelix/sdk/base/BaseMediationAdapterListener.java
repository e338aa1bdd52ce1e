package com.belbelix.sdk.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationListener;
import com.belbelix.sdk.network.CallbackUrlRequest;
import com.belbelix.sdk.network.ExternalReportApiRequest;
import com.belbelix.sdk.network.ImpressionApiRequest;

import java.util.List;

/**
 * The listener a format gives each adapter it builds, bound to the adapter's command. It passes
 * the adapter's events to the ad, ignoring those of a command the ad has moved past, and sends
 * what the ad server must hear: the impression call and impression URLs on the first show, the
 * click URLs on the first click, an external report when the adapter fails.
 *
 * @param <A> the format's adapter type
 * @param <T> the format's ad
 */
public abstract class BaseMediationAdapterListener<A extends MediationAdapter, T extends BaseAd>
        implements MediationListener {

    @NonNull
    protected final T ad;
    @NonNull
    protected final MediationCommand mediationCommand;

    protected BaseMediationAdapterListener(@NonNull T ad, @NonNull MediationCommand mediationCommand) {
        this.ad = ad;
        this.mediationCommand = mediationCommand;
    }

    @Override
    public void onStartLoad() {
        Logger.debug("Ad network [" + mediationCommand.getAdNetworkId() + "] started loading ID: " + ad.adUnitId);
    }

    @Override
    public void onBannerLoaded() {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        onBannerLoaded(mediationCommand);
    }

    /**
     * The adapter of the command has loaded; formats add to it.
     */
    protected void onBannerLoaded(@NonNull MediationCommand mediationCommand) {
        ad.onAdapterLoaded(mediationCommand);
    }

    @Override
    public void onBannerShow(@NonNull List<String> impressionUrls) {
        if (ad.onAdapterShown(mediationCommand)) {
            reportImpression(impressionUrls);
        }
    }

    @Override
    public void onBannerClicked(@NonNull List<String> clickUrls, @NonNull List<String> impressionUrls) {
        onBannerShow(impressionUrls);
        if (ad.onAdapterClicked(mediationCommand)) {
            requestUrls(clickUrls);
        }
    }

    @Override
    public void onBannerClose() {
        ad.onAdapterClosed(mediationCommand);
    }

    @Override
    public void onFailedToLoad(@NonNull AdapterStatus status) {
        if (isUnknownMediationCommand(mediationCommand)) {
            return;
        }
        Logger.info("Ad network [" + mediationCommand.getAdNetworkId() + "] failed for ID: " + ad.adUnitId);
        new ExternalReportApiRequest()
                .withStatus(status)
                .withLatency(getLatency())
                .withAdUnitId(ad.adUnitId)
                .withAvailableAdapters(ad.availableAdapters)
                .withBannerType(ad.adType)
                .withAdNetworkId(mediationCommand.getAdNetworkId())
                .withMediationToken(mediationCommand.getMediationToken())
                .post(getApplicationContext());
        ad.onAdapterFailed(mediationCommand);
    }

    /**
     * @return true when the command is neither the ad's loading nor its loaded one.
     */
    protected boolean isUnknownMediationCommand(@NonNull MediationCommand mediationCommand) {
        return !ad.isKnownCommand(mediationCommand);
    }

    private void reportImpression(@NonNull List<String> impressionUrls) {
        new ImpressionApiRequest()
                .withLatency(getLatency())
                .withAdUnitId(ad.adUnitId)
                .withAvailableAdapters(ad.availableAdapters)
                .withBannerType(ad.adType)
                .withAdNetworkId(mediationCommand.getAdNetworkId())
                .withMediationToken(mediationCommand.getMediationToken())
                .post(getApplicationContext());
        requestUrls(impressionUrls);
    }

    private void requestUrls(@NonNull List<String> urls) {
        for (String url : urls) {
            new CallbackUrlRequest(url).post(getApplicationContext());
        }
    }

    @NonNull
    private Context getApplicationContext() {
        return ad.context.getApplicationContext();
    }

    private Latency getLatency() {
        final MediationAdapter adapter = ad.newAdapter != null ? ad.newAdapter : ad.adapter;
        return adapter instanceof Latent ? ((Latent) adapter).getLatency() : null;
    }
}
