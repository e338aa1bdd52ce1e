/*
 * Robolectric test that drives the ad SDK against a local StandInAdServer. run starts the server,
 * points NetworkConfig at it, and then takes one ad format after another. Each step builds its own
 * activity, records SDK callbacks as event names in a list, and waits by idling the main looper
 * until the expected events appear; it waits through LoadingShadowWebView.idleUntil or through
 * bounded loops of its own. The steps print what they see, and the server is stopped in finally,
 * so a step that throws skips the rest without leaving the server running.
 */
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
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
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
import com.belbelix.sdk.video.VideoAd;
import com.belbelix.sdk.video.VideoAdPool;
import com.belbelix.sdk.video.listeners.VideoAdCallback;
import com.belbelix.sdk.video.vast.VastActivity;

import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belbelix.sdk.nativead.FullscreenNativeAdView;
import com.belbelix.sdk.nativead.NativeAd;
import com.belbelix.sdk.nativead.NativeAdPool;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.StreamAdBaseAdapter;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.recyclerview.StreamAdRecyclerAdapter;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.StandInAdServer;

/**
 * The SDK's example, run with {@code mvn -B test -Dtest=SdkExample}: it starts the stand-in ad
 * server, points the SDK at it and loads an ad unit through the core (handshake, waterfall, then
 * the server ad with its creative). The formats add their load and show here; a VAST video ad is
 * played to its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingShadowWebView.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        final StandInAdServer server = StandInAdServer.start();
        try {
            // Set before any SDK call, so every request the steps below make goes to the local
            // server.
            NetworkConfig.setBaseUrl(server.getBaseUrl());
            System.out.println("Stand-in ad server at " + server.getBaseUrl());
            loadThroughCore(RuntimeEnvironment.getApplication(), "example-banner");
            showBanner(server);
            showInterstitial();
            playVideoAd(server, "example-video");
            showNative();
            showNativeAssets();
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the load path by hand with two kinds of GetAdCall. The first, with no mediation token
     * or request data, returns the waterfall. Each GetServerAdCommand in it is then fetched with
     * its own token and request data, and the reply's first command is read as the ShowAdCommand
     * carrying the creative's HTML and tracking URLs. Both calls share one AdUnitStorage, whose
     * handshake key and endpoint are printed after the first call.
     */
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
                // The server's reply must begin with a ShowAdCommand; an empty list or another
                // command type would throw here.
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
        // Moves the main looper's clock forward by the server's refresh interval, which is what
        // makes the banner load its next ad.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.refreshIntervalSeconds));
        // The first ad's events and the refreshed ad's events together are expected to make four.
        LoadingShadowWebView.idleUntil("the refreshed banner", () -> events.list.size() == 4);
    }

    /**
     * An interstitial: it loads, shows in MraidActivity (impression), and the creative closes it.
     */
    private static void showInterstitial() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Events events = new Events("Interstitial");
        final InterstitialAd ad = InterstitialAdPool.load(activity, "example-interstitial", events);
        // Polls isReady while idling, since loading finishes asynchronously.
        LoadingShadowWebView.idleUntil("the interstitial", ad::isReady);
        ad.showAd();
        // Robolectric records a started activity instead of launching it, so MraidActivity is
        // built by hand from the intent that showAd started.
        final Activity shown = Robolectric.buildActivity(MraidActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        LoadingShadowWebView.idleUntil("the impression", () -> events.list.contains("opened"));
        // Delivers the creative's close command URL to its web view, as the creative itself would,
        // and the wait below expects onAdClosed to follow.
        LoadingShadowWebView.send(shown.getWindow().getDecorView(), "mraid://close");
        LoadingShadowWebView.idleUntil("the close", () -> events.list.contains("closed"));
    }

    /**
     * One recorder for both banner and interstitial callbacks: each overload appends a short event
     * name to list, which the waits poll, and prints it with the format's name.
     */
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

    /**
     * Loads a video ad with VideoAdPool and plays it in VastActivity to its end, then closes it.
     * Robolectric plays its video with MediaPlayer's stand-in, 10 s on its own clock.
     */
    private static void playVideoAd(StandInAdServer server, String adUnitId) throws Exception {
        // Makes Robolectric treat windows as visible for the video player; it is cleared at the
        // end so later steps run with the default.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // Every data source reports a 10000 ms (10 s) duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        // The callback records every event name, failures included, into events, which the loops
        // below poll.
        final VideoAd ad = VideoAdPool.load(host, adUnitId, true, new VideoAdCallback() {
            @Override
            public void onAdLoaded(VideoAd ad) {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(VideoAd ad, ResponseStatus status) {
                events.add("failed " + status);
            }

            @Override
            public void onAdOpened(VideoAd ad) {
                events.add("opened");
            }

            @Override
            public void onAdClicked(VideoAd ad) {
                events.add("clicked");
            }

            @Override
            public void onAdClosed(VideoAd ad) {
                events.add("closed");
            }

            @Override
            public void onAdCompleted(VideoAd ad) {
                events.add("completed");
            }
        });
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 s of sleep at most, until the
        // first event; the sleep lets background loading catch up. A failure also ends the wait,
        // and showAd still runs afterwards.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Video ad " + events);
        ad.showAd();
        // Built from the recorded intent, as with the interstitial.
        final Activity player = Robolectric.buildActivity(VastActivity.class, Shadows.shadowOf(host).getNextStartedActivity())
                .setup().get();
        // Robolectric draws no frame, so the video's surface is handed over here
        final TextureView surface = player.findViewById(com.belbelix.sdk.video.R.id.avo_video_vast_surface);
        // Hands the player a surface by calling its texture listener directly, with a size of 320
        // by 480.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        // Twelve one-second steps of the looper's clock cover the 10 s video with 2 s to spare;
        // the 100 ms sleeps give other threads time to run.
        for (int second = 0; second < 12; second++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        // The close button is clicked after playback, and the loop below waits up to 100 rounds
        // for onAdClosed.
        player.findViewById(com.belbelix.sdk.video.R.id.avo_video_vast_close).performClick();
        for (int i = 0; i < 100 && !events.contains("closed"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Video ad " + events);
        // Prints each request the server recorded for the VAST tracking path, that is, the pixels
        // the player fired.
        for (StandInAdServer.Received request : server.received("/pixel/vast-")) {
            System.out.println("VAST tracking: " + request.path);
        }
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    // ################################ NATIVE ################################

    /**
     * Native ads: shown fullscreen, built from the ad unit's layout template, and in-feed among the
     * rows of a ListView and of a RecyclerView.
     */
    private static void showNative() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        final List<String> events = new ArrayList<>();
        // Only onAdLoaded writes to events, so its size counts loaded ads across both loads: 1
        // after the fullscreen ad, 2 after the templated one.
        final NativeAdCallback callback = new NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(NativeAd nativeAd, ResponseStatus status) {
                System.out.println("Native ad failed: " + status);
            }

            @Override
            public void onAdOpened(NativeAd nativeAd) {
                System.out.println("Native ad seen");
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                System.out.println("Native ad clicked");
            }

            @Override
            public void onAdClosed(NativeAd nativeAd) {
                System.out.println("Native ad closed");
            }

            @Override
            public void onAdCompleted(NativeAd nativeAd) {
                System.out.println("Native ad's video completed");
            }
        };
        // Loaded with FullscreenNativeAdView.BUILDER, so renderAdView below gives the fullscreen
        // view.
        final NativeAd fullscreen = NativeAdPool.load(activity, "example-native", FullscreenNativeAdView.BUILDER, callback);
        LoadingShadowWebView.idleUntil("the native ad", () -> events.size() == 1);
        // renderAdView builds the ad's views, which describe and the clicks below read.
        final NativeAdView fullscreenView = fullscreen.renderAdView();
        System.out.println("Native ad, fullscreen: " + describe(fullscreenView));
        // Clicks the call to action, then the ad's own close control.
        fullscreenView.getCallToActionView().performClick();
        fullscreenView.findViewById(com.belbelix.sdk.nativead.R.id.native_ad_self_close).performClick();

        // A second ad unit, built from its layout template by DynamicNativeAdView.BUILDER.
        final NativeAd template = NativeAdPool.load(activity, "example-native-template", DynamicNativeAdView.BUILDER,
                callback);
        LoadingShadowWebView.idleUntil("the native ad with a template", () -> events.size() == 2);
        System.out.println("Native ad, from its layout template: " + describe(template.renderAdView()));

        final ListView listView = new ListView(activity);
        // Wraps an ArrayAdapter of the twelve text rows; the ads for example-in-feed-list are
        // built with DynamicNativeAdView and placed among those rows.
        final StreamAdBaseAdapter listAdapter = new StreamAdBaseAdapter.Builder()
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows()))
                .setAdUnitId("example-in-feed-list")
                .setViewBuilder(DynamicNativeAdView.BUILDER)
                .build(activity);
        listView.setAdapter(listAdapter);
        activity.setContentView(listView);
        listAdapter.loadAd();
        // Waits until one of the laid-out children is an ad, which shown renders with "[ad".
        LoadingShadowWebView.idleUntil("the ListView's ads", () -> shown(listView).contains("[ad"));
        System.out.println("In-feed, ListView: " + shown(listView));

        final RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The same for a RecyclerView: Rows is the app's own adapter, and the second builder
        // argument is left null.
        final StreamAdRecyclerAdapter recyclerAdapter = new StreamAdRecyclerAdapter.Builder()
                .setAdapter(new Rows(rows()))
                .setAdUnitId("example-in-feed")
                .setAdViewBuilder(DynamicNativeAdView.BUILDER, null)
                .build(activity);
        recyclerView.setAdapter(recyclerAdapter);
        // Replacing the content detaches the ListView, so only the RecyclerView is laid out from
        // here on.
        activity.setContentView(recyclerView);
        recyclerAdapter.loadAd();
        // Same wait as for the ListView, over the RecyclerView's laid-out children.
        LoadingShadowWebView.idleUntil("the RecyclerView's ads", () -> shown(recyclerView).contains("[ad"));
        System.out.println("In-feed, RecyclerView: " + shown(recyclerView));
    }

    /**
     * Title, text and call to action, joined with slashes.
     */
    private static String describe(NativeAdView view) {
        return view.getTitleView().getText() + " / " + view.getTextView().getText() + " / "
                + view.getCallToActionView().getText();
    }

    /**
     * Twelve rows, "row 0" to "row 11".
     */
    private static List<String> rows() {
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    /**
     * What a list shows: its rows' texts and its ads' titles.
     */
    private static String shown(ViewGroup list) {
        // Reads only the children currently laid out, not the whole adapter, and treats every
        // non-ad child as a TextView; a result looks like [row 0, row 1, [ad: title], ...].
        final List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final View child = list.getChildAt(i);
            items.add(child instanceof NativeAdView ? "[ad: " + ((NativeAdView) child).getTitleView().getText() + "]"
                    : ((TextView) child).getText().toString());
        }
        return items.toString();
    }

    /**
     * The app's own list: rows of text.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<String> rows;

        Rows(List<String> rows) {
            this.rows = rows;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A bare TextView per row; the anonymous subclass exists because ViewHolder is
            // abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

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
                // Registering the title for impression and click hands tracking of that view to
                // the SDK.
                ad.registerViewForImpression(title);
                ad.registerViewsForClick(Collections.<View>singletonList(title));
                // Assumes the assets include an icon and a star rating, since the print
                // dereferences both.
                System.out.println("Native assets: " + assets.title + " / " + assets.text + " / " + assets.callToAction
                        + ", icon " + assets.icon.sizePixels.width + "x" + assets.icon.sizePixels.height
                        + ", rating " + assets.starRating.value + " of " + assets.starRating.scale);
                // Clicks the registered view as a user would.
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
        // onAdLoaded records nothing in events, so the wait ends only on a recorded click or a
        // failure.
        LoadingShadowWebView.idleUntil("the native assets", () -> !events.isEmpty());
    }
}
