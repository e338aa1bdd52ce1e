package com.belbelix.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationListener;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mraid.LoadingShadowWebView;
import com.belbelix.sdk.network.CallbackUrlRequest;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.NetworkConfig;
import com.belbelix.sdk.network.http.HttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.StandInAdServer;

/**
 * An ad's load through the handshake and the waterfall, against the stand-in ad server, with a
 * minimal format whose adapter shows at once.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdTest {

    private StandInAdServer server;
    /**
     * Written by TestAd's notify hooks and read by idleUntil and the assertions.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInAdServer.start();
        NetworkConfig.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsThroughHandshakeAndServerAdThenReportsImpressionAndClick() throws Exception {
        final TestAd ad = new TestAd("unit-load");
        ad.loadAd();
        // Waits for the next event and asserts that it is "loaded".
        idleUntil("loaded", ad);

        assertTrue(ad.isReady());
        assertEquals(1, server.received("/handshake/unit-load").size());
        final List<StandInAdServer.Received> adCalls = server.received("/ad/unit-load");
        // The waterfall request plus the server ad request; the second carries the mediation token
        // that TestAd hands to GetAdCall.
        assertEquals(2, adCalls.size());
        final String token = adCalls.get(1).json().getString("mediationToken");

        // Fires onBannerShow with the impression URLs from the show command's callbacks.
        ad.shown().show();
        final JSONObject impression = server.await("/impression/unit-load", 1, 5000).get(0).json();
        assertEquals(token, impression.getString("mediationToken"));
        // The server ad's impression is reported under the network id "belbelix".
        assertEquals("belbelix", impression.getString("adNetworkId"));
        // The impression carries the handshake key that the ad unit's storage kept from the
        // handshake.
        assertEquals(ad.adUnitStorage.getHandshakeKey(), impression.getString("handshakeKey"));
        // The pixel is the impression URL from the ad's callbacks, fetched once the show is
        // reported.
        assertEquals(1, server.await("/pixel/impression", 1, 5000).size());

        // Click passes both the click and the impression URL lists to the listener.
        ad.shown().click();
        assertEquals(1, server.await("/pixel/click", 1, 5000).size());
        assertEquals(AdState.CLICK, ad.adState);
        assertEquals(Arrays.asList("loaded", "opened", "clicked"), events);
        // the impression counts once, however often the ad is shown or clicked; a request posted
        // after the show reaches the server after all that the show sent
        ad.shown().show();
        // Sent as a marker after the second show; once it has arrived, anything the show sent has
        // arrived too, so the counts below are final and not just early.
        new CallbackUrlRequest(server.getBaseUrl() + "/pixel/mark").post(ad.context);
        assertEquals(1, server.await("/pixel/mark", 1, 20000).size());
        assertEquals(1, server.received("/impression").size());
        assertEquals(1, server.received("/pixel/impression").size());
    }

    @Test
    public void keepsHandshakeUntilItsTtlThenMakesANewOne() throws Exception {
        // Loads twice in a row to show that the second load reuses the kept handshake.
        final TestAd ad = new TestAd("unit-ttl");
        ad.loadAd();
        idleUntil("loaded", ad);
        ad.loadAd();
        idleUntil("loaded", ad);
        assertEquals(1, server.received("/handshake/unit-ttl").size());

        // The waterfall's answer renews the kept handshake with a ttl that ends at once, so the
        // server ad's request that follows needs a new one.
        server.handshakeTtlMinutes = 0;
        ad.loadAd();
        idleUntil("loaded", ad);
        // A second handshake shows that the zero-minute ttl made the kept handshake unusable.
        assertEquals(2, server.received("/handshake/unit-ttl").size());
    }

    @Test
    public void serverErrorFailsTheLoadAndTheNextLoadShakesHandsAgain() throws Exception {
        final TestAd ad = new TestAd("unit-error");
        ad.loadAd();
        idleUntil("loaded", ad);

        // The server forgets its keys, so the handshake key this ad kept no longer works there.
        server.forgetKeys();
        ad.loadAd();
        // The load fails with ERROR without making a new handshake first.
        idleUntil("failed ERROR", ad);
        assertEquals(1, server.received("/handshake/unit-error").size());

        // The failure drops the kept handshake, so this load makes the second handshake and
        // succeeds.
        ad.loadAd();
        idleUntil("loaded", ad);
        assertEquals(2, server.received("/handshake/unit-error").size());
    }

    /**
     * Counts the events before waiting, waits until any new one arrives, then asserts that the
     * newest one is the expected event. A wrong event therefore fails at once with a clear message
     * instead of waiting out the timeout.
     */
    private void idleUntil(String event, TestAd ad) throws Exception {
        final int before = events.size();
        LoadingShadowWebView.idleUntil(event + " for " + ad.getAdUnitId(), () -> events.size() > before);
        assertEquals(event, events.get(events.size() - 1));
    }

    /**
     * A format whose server ad is shown by an adapter that loads at once.
     */
    private class TestAd extends BaseAd {

        TestAd(String adUnitId) {
            // Passes an empty set of available adapters and a 320 by 50 banner size, with the
            // storage instance for this unit id and banner type.
            super(RuntimeEnvironment.getApplication(), adUnitId, AdType.BANNER, new BannerSize(320, 50),
                    Collections.<String>emptySet(), AdUnitStorage.getInstance(adUnitId, AdType.BANNER));
        }

        /**
         * Reaches through the current ServerAd to the ShowingAdapter it built; the cast fails if
         * the waterfall chose another adapter.
         */
        ShowingAdapter shown() {
            return (ShowingAdapter) ((ServerAd) adapter).shown();
        }

        @Override
        protected MediationAdapter buildMediationAdapter(final MediationCommand command)
                throws InvalidConfigurationException {
            // A single Listener is shared by whichever adapter the factory builds for this
            // command.
            final Listener listener = new Listener(this, command);
            return command.buildMediationAdapter(new MediationAdapterFactory<MediationAdapter>() {
                @Override
                public MediationAdapter build(GetClientAdCommand command) throws InvalidConfigurationException {
                    // Refusing client networks leaves only the server ad and show paths usable in
                    // these tests.
                    throw new InvalidConfigurationException("no client networks");
                }

                @Override
                public MediationAdapter build(GetServerAdCommand command) {
                    // Builds the request that makes the second ad call, carrying the command's
                    // mediation token and request data along with the ad's own unit, type, size
                    // and storage.
                    return new ServerAd(context, command, new GetAdLoadable(context, new GetAdCall(
                            adUnitId, availableAdapters, adType, bannerSize, command.getMediationToken(),
                            command.getRequestData(), adUnitStorage, new HttpClient())),
                            listener);
                }

                @Override
                public MediationAdapter build(ShowAdCommand command) {
                    return new ShowingAdapter(command, listener);
                }
            });
        }

        /**
         * These hooks stand in for the user callbacks, so the order of events is the order BaseAd
         * notified them.
         */
        @Override
        protected void notifyOnAdLoaded() {
            events.add("loaded");
        }

        @Override
        protected void notifyOnAdFailed(ResponseStatus responseStatus) {
            events.add("failed " + responseStatus);
        }

        @Override
        protected void notifyOnAdOpened() {
            events.add("opened");
        }

        @Override
        protected void notifyOnAdClicked() {
            events.add("clicked");
        }

        @Override
        protected void notifyOnAdClosed() {
            events.add("closed");
        }
    }

    /**
     * Adds nothing, so adapter events reach TestAd exactly as BaseMediationAdapterListener routes
     * them.
     */
    private static class Listener extends BaseMediationAdapterListener<MediationAdapter, TestAd> {
        Listener(TestAd ad, MediationCommand command) {
            super(ad, command);
        }
    }

    /**
     * A ServerAdMediationAdapter whose answer is shown by a ShowingAdapter instead of a real view.
     */
    private static class ServerAd extends ServerAdMediationAdapter {
        ServerAd(Context context, GetServerAdCommand command, GetAdLoadable loadable, MediationListener listener) {
            super(context, command, loadable, listener);
        }

        /**
         * Returns the adapter the base class built from the server ad's answer, for the test to
         * drive.
         */
        MediationAdapter shown() {
            return adapter;
        }

        @Override
        protected MediationAdapter initBelbelixAdapter(ShowAdCommand command) throws InvalidConfigurationException {
            // An answer without html cannot be shown, so the adapter build fails with
            // InvalidConfigurationException.
            if (command.getHtml() == null) {
                throw new InvalidConfigurationException("no html");
            }
            return new ShowingAdapter(command, mediationListener);
        }
    }

    private static class ShowingAdapter implements MediationAdapter {
        private final ShowAdCommand command;
        private final MediationListener listener;

        /**
         * Holds the show command for its callback URLs and the listener it reports to.
         */
        ShowingAdapter(ShowAdCommand command, MediationListener listener) {
            this.command = command;
            this.listener = listener;
        }

        void show() {
            listener.onBannerShow(command.getCallbacks().impressionUrls);
        }

        void click() {
            listener.onBannerClicked(command.getCallbacks().clickUrls, command.getCallbacks().impressionUrls);
        }

        @Override
        public void loadAd() {
            // Reports the start and then the load synchronously, so the load completes within this
            // call.
            listener.onStartLoad();
            listener.onBannerLoaded();
        }

        @Override
        public void interruptLoadAd() {
            // An interrupted load is reported as an ERROR failure.
            listener.onFailedToLoad(AdapterStatus.ERROR);
        }

        /**
         * Has no view or activity of its own, so the lifecycle calls do nothing.
         */
        @Override
        public void invalidateAd() {
        }

        @Override
        public void onActivityPaused() {
        }

        @Override
        public void onActivityResumed() {
        }

        @Override
        public void onActivityDestroyed() {
        }
    }
}
