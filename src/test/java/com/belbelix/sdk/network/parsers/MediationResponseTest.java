/*
 * Passes raw JSON answers to MediationResponse.Builder and checks which ones build and what the
 * built response exposes. One test runs malformed or incomplete bodies that must each throw
 * ResponseParsingException. It then builds an ERROR answer and checks its message and that it has
 * no handshake. The other test reads an OK answer whose waterfall mixes known and unknown command
 * types.
 */
package com.belbelix.sdk.network.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.ResponseStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The rules of the ad server's answers as the SDK reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationResponseTest {

    @Test
    public void refusesAnswersOutsideTheProtocol() throws Exception {
        // Each body breaks one rule: truncated JSON, an OK answer without a handshake, an unknown
        // status, and a handshake without ttl.
        for (String body : Arrays.asList(
                "{\"status\":\"OK\",\"handshake\":{\"key\":\"k\",\"tt",
                "{\"status\":\"OK\",\"commands\":[]}",
                "{\"status\":\"MAYBE\",\"handshake\":{\"key\":\"k\",\"ttl\":5}}",
                "{\"status\":\"OK\",\"handshake\":{\"key\":\"k\"}}")) {
            try {
                new MediationResponse.Builder(body).build();
                // Reached only when build did not throw; the failure message is the body.
                fail(body);
            } catch (ResponseParsingException expected) {
                // not the protocol
            }
        }
        final MediationResponse error = new MediationResponse.Builder(
                "{\"status\":\"ERROR\",\"message\":\"Unknown handshake key\",\"handshake\":{\"key\":\"k\",\"ttl\":5}}").build();
        assertEquals(ResponseStatus.ERROR, error.getStatus());
        assertEquals("Unknown handshake key", error.getMessage());
        // An ERROR answer exposes no handshake, even when it carries a well-formed one.
        assertNull(error.getHandshake());
    }

    @Test
    public void readsTheWaterfallInOrderSkippingUnknownCommands() throws Exception {
        final MediationResponse response = new MediationResponse.Builder("{\"status\":\"OK\","
                + "\"handshake\":{\"key\":\"k\",\"ttl\":5},\"refreshInterval\":45,\"commands\":["
                + "{\"type\":\"GET_SERVER_AD\",\"adNetworkId\":\"belbelix\",\"mediationToken\":\"t1\",\"requestData\":\"r\"},"
                + "{\"type\":\"LATER_AD\",\"adNetworkId\":\"x\"},"
                + "{\"type\":\"SHOW_AD\",\"adNetworkId\":\"belbelix\",\"mediationToken\":\"t2\",\"html\":\"<p>\","
                + "\"callbacks\":{\"impressionUrls\":[\"http://i\"]}}]}").build();

        assertEquals(45, response.getRefreshInterval());
        assertEquals("k", response.getHandshake().getKey());
        // Three commands are listed, but the unknown LATER_AD is dropped, leaving two in their
        // original order.
        assertEquals(2, response.getCommands().size());
        final GetServerAdCommand serverAd = (GetServerAdCommand) response.getCommands().get(0);
        assertEquals("t1", serverAd.getMediationToken());
        assertEquals("r", serverAd.getRequestData());
        final ShowAdCommand show = (ShowAdCommand) response.getCommands().get(1);
        assertEquals("<p>", show.getHtml());
        assertEquals(Arrays.asList("http://i"), show.getCallbacks().impressionUrls);
        // Callbacks without clickUrls give an empty list, not null.
        assertTrue(show.getCallbacks().clickUrls.isEmpty());
    }
}
