/*
 * Exercises NetworkManager's request queue against a LocalHttpServer. Each test scripts the
 * server's answers, then queues a request whose callback puts either the parsed ReportData or the
 * error into a blocking queue. The test then reads back the requests the server received and the
 * queued result. The manager is created under the name "test", started with the Robolectric
 * application before each test and stopped after it.
 */
package com.lanmelix.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import com.lanmelix.core.io.fuj.ReportData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private LocalHttpServer server;
    private INetworkManager manager;
    /**
     * Blocking, so a test can wait up to 10 s with poll for a callback from the network thread.
     * poll gives null on timeout, which makes the following cast and check fail.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

    /**
     * Puts both results and errors into one queue, so a test tells them apart by type; headers are
     * ignored.
     */
    private final NetworkCallback<ReportData> callback = new NetworkCallback<ReportData>() {
        @Override
        public void onError(Object error) {
            results.add(error);
        }

        @Override
        public void onFinished(ReportData result) {
            results.add(result);
        }

        @Override
        public void onHeaders(Map<String, String> headers) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalHttpServer();
        manager = NetworkManager.createInstance("test");
        manager.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        manager.stop();
        server.stop();
    }

    @Test
    public void postReachesTheServerAndTheCallbackGetsTheParsedAnswer() throws Exception {
        // Answers are queued in order and handed out one per incoming request.
        server.answer(200, "{\"account\":{\"id\":\"42\"}}");
        PostRequestWithObjResponse request = new PostRequestWithObjResponse(server.url("/report"),
                "{\"a\":1}".getBytes("UTF-8"), callback);
        request.addRequestHeader("X-Session", "s1");
        manager.addToRequestQueue(request);

        // take returns the next request the server received, with its method, path, body and
        // headers.
        LocalHttpServer.Received received = server.take();
        assertEquals("POST", received.method);
        assertEquals("/report", received.path);
        assertEquals("{\"a\":1}", received.body);
        // The name is looked up in a different case from the one sent, so header lookup must
        // ignore case.
        assertEquals("s1", received.header("X-session"));
        ReportData answer = (ReportData) results.poll(10, TimeUnit.SECONDS);
        // A nested JSON object is parsed into a ReportData as well.
        assertEquals("42", ((ReportData) answer.get("account")).get("id"));
    }

    @Test
    public void anAuthFailureIsRetriedOnceWithTheLongerTimeoutThenReported() throws Exception {
        // The first answer fails authentication, and the retry gets the 200 answer.
        server.answer(401, "").answer(200, "{\"ok\":true}");
        GetRequestWithNonStringResponse request = new GetRequestWithNonStringResponse(server.url("/a"), callback);
        manager.addToRequestQueue(request);
        assertEquals(true, ((ReportData) results.poll(10, TimeUnit.SECONDS)).get("ok"));
        assertNotNull(server.take());
        assertNotNull(server.take());
        assertEquals(1, request.getRetryPolicy().getCurrentRetryCount());
        // After its one retry the request's timeout is 60000 ms.
        assertEquals(60000, request.getRetryPolicy().getCurrentTimeout());

        // Two 403 answers in a row exceed the single retry, so the request ends with an error
        // carrying 403, and the 200 answer is not what this request gets.
        server.answer(403, "").answer(403, "").answer(200, "{}");
        manager.addToRequestQueue(new GetRequestWithNonStringResponse(server.url("/b"), callback));
        Object error = results.poll(10, TimeUnit.SECONDS);
        assertTrue(error instanceof BaseNetworkError);
        assertEquals(403, ((BaseNetworkError) error).getStatusCode());
    }

    @Test
    public void aGetThatMayBeCachedStillGetsItsAnswer() throws Exception {
        server.answer(200, "{\"ok\":true}");
        // The third argument lets the answer be cached; the callback must still get the parsed
        // answer.
        manager.addToRequestQueue(new GetRequestWithNonStringResponse(server.url("/d"), callback, true));
        assertEquals(true, ((ReportData) results.poll(10, TimeUnit.SECONDS)).get("ok"));
    }

    @Test
    public void anAnswerThatIsNotJsonIsAnError() throws Exception {
        // A 200 status with a body that is not JSON still goes to onError as a BaseNetworkError.
        server.answer(200, "not json");
        manager.addToRequestQueue(new GetRequestWithNonStringResponse(server.url("/c"), callback));
        assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof BaseNetworkError);
    }
}
