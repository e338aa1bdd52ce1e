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

import android.app.Activity;
import android.os.Looper;
import android.view.ViewRootImpl;
import android.widget.FrameLayout;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.banner.BannerAdPool;
import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.interstitial.InterstitialAdPool;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mraid.LoadingShadowWebView;
import com.belbelix.sdk.mraid.MraidActivity;

import android.view.View;
import android.widget.TextView;

import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.NativeAssetsAdPool;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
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
@Config(shadows = LoadingShadowWebView.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        final StandInAdServer server = StandInAdServer.start();
        try {
            NetworkConfig.setBaseUrl(server.getBaseUrl());
            System.out.println("Stand-in ad server at " + server.getBaseUrl());
            loadThroughCore(RuntimeEnvironment.getApplication(), "example-banner");
            showBanner(server);
            showInterstitial();
            showNativeAssets();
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

    /**
     * A banner in a container on screen: it loads, counts its impression, and loads a new ad when
     * the server's refresh interval ends. (Robolectric's web view runs no page: the creative's
     * page load is simulated, LoadingShadowWebView.)
     */
    private static void showBanner(StandInAdServer server) throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container, new FrameLayout.LayoutParams(320, 50));
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        final Events events = new Events("Banner");
        BannerAdPool.load(activity, container, "example-banner", new BannerSize(320, 50), events);
        LoadingShadowWebView.idleUntil("the banner", () -> events.list.contains("loaded"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.refreshIntervalSeconds));
        LoadingShadowWebView.idleUntil("the refreshed banner", () -> events.list.size() == 4);
    }

    /**
     * An interstitial: it loads, shows in MraidActivity (impression), and the creative closes it.
     */
    private static void showInterstitial() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Events events = new Events("Interstitial");
        final InterstitialAd ad = InterstitialAdPool.load(activity, "example-interstitial", events);
        LoadingShadowWebView.idleUntil("the interstitial", ad::isReady);
        ad.showAd();
        final Activity shown = Robolectric.buildActivity(MraidActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        LoadingShadowWebView.idleUntil("the impression", () -> events.list.contains("opened"));
        LoadingShadowWebView.send(shown.getWindow().getDecorView(), "mraid://close");
        LoadingShadowWebView.idleUntil("the close", () -> events.list.contains("closed"));
    }

    private static class Events implements BannerAdCallback, InterstitialAdCallback {
        final List<String> list = new ArrayList<>();
        private final String format;

        Events(String format) {
            this.format = format;
        }

        private void add(String event) {
            list.add(event);
            System.out.println(format + ": " + event);
        }

        @Override
        public void onAdLoaded(BannerAd ad) {
            add("loaded");
        }

        @Override
        public void onAdFailed(BannerAd ad, ResponseStatus status) {
            add("failed " + status);
        }

        @Override
        public void onAdOpened(BannerAd ad) {
            add("opened");
        }

        @Override
        public void onAdClicked(BannerAd ad) {
            add("clicked");
        }

        @Override
        public void onAdClosed(BannerAd ad) {
            add("closed");
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            add("loaded");
        }

        @Override
        public void onAdFailed(InterstitialAd ad, ResponseStatus status) {
            add("failed " + status);
        }

        @Override
        public void onAdOpened(InterstitialAd ad) {
            add("opened");
        }

        @Override
        public void onAdClicked(InterstitialAd ad) {
            add("clicked");
        }

        @Override
        public void onAdClosed(InterstitialAd ad) {
            add("closed");
        }
    }

    // ################################ NATIVE ################################

    /**
     * A native assets ad: the app shows the assets in its own views and registers them.
     */
    private static void showNativeAssets() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
                events.add("clicked");
            }
        });
        LoadingShadowWebView.idleUntil("the native assets", () -> !events.isEmpty());
    }
}
