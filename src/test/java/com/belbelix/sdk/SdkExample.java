package com.belbelix.sdk;

import android.content.Context;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.NetworkConfig;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import adserver.StandInAdServer;

/**
 * The SDK's example, run with {@code mvn -B test -Dtest=SdkExample}: it starts the stand-in ad
 * server, points the SDK at it and loads an ad unit through the core (handshake, waterfall, then
 * the server ad with its creative). The formats add their load and show here.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        final StandInAdServer server = StandInAdServer.start();
        try {
            NetworkConfig.setBaseUrl(server.getBaseUrl());
            System.out.println("Stand-in ad server at " + server.getBaseUrl());
            loadThroughCore(RuntimeEnvironment.getApplication(), "example-banner");
        } finally {
            server.stop();
        }
    }

    private static void loadThroughCore(Context context, String adUnitId) throws Exception {
        final AdUnitStorage storage = AdUnitStorage.getInstance(adUnitId, AdType.BANNER);
        final BannerSize size = new BannerSize(320, 50);
        final MediationResponse waterfall = new GetAdCall(adUnitId, Collections.<String>emptySet(), AdType.BANNER,
                size, null, null, storage, new HttpClient()).execute(context);
        System.out.println("Handshake key " + storage.getHandshakeKey() + ", ad endpoint " + storage.getEndpoint());
        for (MediationCommand command : waterfall.getCommands()) {
            System.out.println("Waterfall: " + command.getClass().getSimpleName() + " of " + command.getAdNetworkId());
            if (command instanceof GetServerAdCommand) {
                final MediationResponse ad = new GetAdCall(adUnitId, Collections.<String>emptySet(), AdType.BANNER,
                        size, command.getMediationToken(), ((GetServerAdCommand) command).getRequestData(),
                        storage, new HttpClient()).execute(context);
                final ShowAdCommand show = (ShowAdCommand) ad.getCommands().get(0);
                System.out.println("Server ad: " + show.getHtml());
                System.out.println("Impression URLs " + show.getCallbacks().impressionUrls
                        + ", click URLs " + show.getCallbacks().clickUrls);
            }
        }
    }
}
