package com.belbelix.sdk.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.time.Duration;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.network.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.Collections;

import adserver.StandInAdServer;

/**
 * Impression and external report requests as the request thread sends them, with their retry.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    /**
     * Each test gets its own server, and NetworkConfig is pointed at it before any request is
     * built.
     */
    private StandInAdServer server;
    private final Context context = RuntimeEnvironment.getApplication();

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
    public void impressionIsSentAgainAfterAFailure() throws Exception {
        // The ad network id and mediation token come from the server's own waterfall, so the
        // impression carries values the server issued.
        final MediationCommand command = serverAd("unit-impression");
        // Only the first impression fails; the retry that follows must get the normal answer.
        server.failNext("/impression", 1);

        new ImpressionApiRequest()
                .withAdUnitId("unit-impression")
                .withBannerType(AdType.BANNER)
                .withAdNetworkId(command.getAdNetworkId())
                .withMediationToken(command.getMediationToken())
                .post(context);
        // The first attempt is the one answered with 503.
        assertEquals(503, server.await("/impression", 1, 5000).get(0).status);

        // After one retry delay, the failed impression has gone out exactly once more, two in all.
        assertEquals(2, sentAfterRetryDelay("/impression"));
        assertEquals(200, server.received("/impression").get(1).status);
    }

    @Test
    public void reportTheServerRefusesIsNotSentAgain() throws Exception {
        // The token was not issued by the server, and the report is posted without a handshake.
        new ExternalReportApiRequest()
                .withStatus(AdapterStatus.ERROR)
                .withAdUnitId("unit-report")
                .withBannerType(AdType.BANNER)
                .withAdNetworkId("belbelix")
                .withMediationToken("not-from-the-server")
                .post(context);
        assertEquals(1, server.await("/report", 1, 5000).size());

        // Still one request after the retry delay, so this report is not retried.
        assertEquals(1, sentAfterRetryDelay("/report"));
    }

    /**
     * Lets the first retry's delay pass, once the request thread has handled the request, then
     * waits until it has handled a retry that was due.
     *
     * @return the requests with the prefix the server has then received.
     */
    private int sentAfterRetryDelay(String pathPrefix) throws InterruptedException {
        // The first mark proves the request thread has handled the request before the clock moves,
        // so the retry delay counts from its answer.
        sentSoFar(1);
        // Advancing the shadow clock by the first offset makes the first retry due.
        ShadowSystemClock.advanceBy(Duration.ofMillis(RetryStrategy.getOffsetMillis(0)));
        sentSoFar(2);
        return server.received(pathPrefix).size();
    }

    /**
     * Waits until the request thread has handled every request and due retry before: it sends a
     * request posted now after them.
     */
    private void sentSoFar(int marks) throws InterruptedException {
        // The mark queues behind every earlier request, so its arrival means those were handled.
        // Marks add up within a test, so the count passes 1 and then 2.
        new CallbackUrlRequest(server.getBaseUrl() + "/pixel/mark").post(context);
        assertEquals(marks, server.await("/pixel/mark", marks, 20000).size());
    }

    /**
     * @return the server-ad command of the ad unit's waterfall, after its handshake.
     */
    private MediationCommand serverAd(String adUnitId) throws Exception {
        // The first command of the waterfall, for a 320x50 banner with no excluded networks.
        return new GetAdCall(adUnitId, Collections.<String>emptySet(), AdType.BANNER, new BannerSize(320, 50),
                null, null, AdUnitStorage.getInstance(adUnitId, AdType.BANNER), new HttpClient())
                .execute(context).getCommands().get(0);
    }
}
