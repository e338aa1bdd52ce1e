/*
 * Checks that a handshake whose answer carries remote logger settings makes Logger post events at
 * or above the set level to the server's "/log" path, as JSON arrays of at most the set batch
 * size. The handshake runs first, so the logger is set up before any event is logged. The test
 * then logs once directly and once through a reflective call, and reads successive posts until the
 * reflective ERROR event shows up.
 */
package com.belbelix.sdk.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.NetworkConfig;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.utils.ReflectionMethodBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.StandInAdServer;

/**
 * The remote logger that a handshake's REMOTE_LOGGER settings start.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoggerTest {

    private StandInAdServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postsTheEventsOfItsLevelInOneBatch() throws Exception {
        server = StandInAdServer.start();
        // WARN keeps INFO events out, each post holds at most 2 events, and the interval is 1
        // second.
        server.remoteLogLevel = "WARN";
        server.remoteLogBatchSize = 2;
        server.remoteLogIntervalSeconds = 1;
        NetworkConfig.setBaseUrl(server.getBaseUrl());
        new HandshakeCall("unit-log", Collections.<String>emptySet(), AdType.NATIVE,
                AdUnitStorage.getInstance("unit-log", AdType.NATIVE), new HttpClient())
                .execute(RuntimeEnvironment.getApplication());

        // INFO is below WARN, so it must appear in no batch; the assertFalse at the end checks
        // this.
        Logger.info("below the level");
        Logger.warn("first");
        // the form in which the VAST and MRAID modules call the logger
        ReflectionMethodBuilderFactory.create(null, "error")
                .setStatic(Class.forName("com.belbelix.sdk.logger.Logger"))
                .addParam(String.class, "second")
                .addParam(String[].class, null)
                .addParam(Throwable.class, new IllegalStateException("cause"))
                .execute();

        // Other events may share the batches: those still queued, and errors of other calls.
        final List<String> messages = new ArrayList<>();
        JSONObject second = null;
        // On pass n the test waits up to 5000 ms for n "/log" requests and reads the newest one
        // with get(posts - 1). The loop stops once "second" is found, or after nine posts.
        for (int posts = 1; second == null && posts < 10; posts++) {
            final JSONArray batch = new JSONArray(server.await("/log", posts, 5000).get(posts - 1).body);
            assertTrue(batch.length() <= 2);
            for (int i = 0; i < batch.length(); i++) {
                final JSONObject event = batch.getJSONObject(i);
                messages.add(event.getString("level") + " " + event.getString("message"));
                if ("second".equals(event.getString("message"))) {
                    second = event;
                }
            }
        }
        // Entries read "LEVEL message" and keep their order across batches, so the index
        // comparison checks that "WARN first" came before "ERROR second".
        assertTrue(messages.toString(), messages.indexOf("WARN first") >= 0);
        assertTrue(messages.indexOf("WARN first") < messages.indexOf("ERROR second"));
        assertFalse(messages.contains("INFO below the level"));
        // The Throwable given as the third argument is reported under meta.throwable, and its text
        // includes "cause".
        assertTrue(second.getJSONObject("meta").getString("throwable").contains("cause"));
    }
}
