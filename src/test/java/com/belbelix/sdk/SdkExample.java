package com.belbelix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.NativeAssetsAdPool;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.NetworkConfig;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
            showNativeAssets(Robolectric.buildActivity(Activity.class).setup().get());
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

    // ################################ NATIVE ################################

    /**
     * A native assets ad: the app shows the assets in its own views and registers them.
     */
    private static void showNativeAssets(final Activity activity) throws Exception {
        final List<String> events = new ArrayList<>();
        NativeAssetsAdPool.load(activity, "example-native-assets", new NativeAssetsAdCallback() {
            @Override
            public void onAdLoaded(NativeAssetsAd ad, NativeAssets assets) {
                final TextView title = new TextView(activity);
                title.setText(assets.title);
                activity.setContentView(title);
                ad.registerViewForImpression(title);
                ad.registerViewsForClick(Collections.<View>singletonList(title));
                System.out.println("Native assets: " + assets.title + " / " + assets.text + " / " + assets.callToAction
                        + ", icon " + assets.icon.sizePixels.width + "x" + assets.icon.sizePixels.height
                        + ", rating " + assets.starRating.value + " of " + assets.starRating.scale);
                title.performClick();
                events.add("loaded");
            }

            @Override
            public void onAdFailed(NativeAssetsAd ad, ResponseStatus status) {
                events.add("failed " + status);
            }

            @Override
            public void onAdOpened(NativeAssetsAd ad) {
                System.out.println("Native assets ad seen");
            }

            @Override
            public void onAdClicked(NativeAssetsAd ad) {
                System.out.println("Native assets ad clicked");
            }
        });
        idleUntil(events);
    }

    /**
     * Runs the main looper until the list gets an entry.
     */
    private static void idleUntil(List<String> events) throws InterruptedException {
        final long end = System.nanoTime() + 10000000000L;
        while (events.isEmpty() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        System.out.println(events.isEmpty() ? "Timed out" : "Done: " + events);
    }
}
