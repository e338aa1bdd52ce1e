/*
 * Checks that a stored layout template whose "expires" field is set to 0 is fetched from the
 * server again. load builds a DynamicLayoutTemplateLoadable for a native ad unit, with a handshake
 * call and its own HTTP clients, runs it and returns the result. The test loads once, overwrites
 * the stored copy with an expired one, loads again and expects two template requests.
 */
package com.belbelix.sdk.json2view;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.DynamicLayoutTemplateLoadable;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.NetworkConfig;
import com.belbelix.sdk.network.http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import adserver.StandInAdServer;

/**
 * The ad unit's layout template is fetched again once its ttl has passed (its fetch, reuse and
 * views: NativeAdPoolTest).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicLayoutTemplateTest {

    private StandInAdServer server;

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
    public void templatePastItsTtlIsFetchedAgain() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final DynamicLayoutTemplate template = load(context, "layout-unit");
        // Replaces the stored template with a copy of the fetched one whose "expires" is 0, so the
        // next load finds it past its ttl.
        DynamicLayoutTemplateStorage.store(context, "layout-unit",
                new DynamicLayoutTemplate.Builder(template.asJson().put("expires", 0)).build());
        load(context, "layout-unit");
        // One fetch from the first load and one more because the stored copy had expired.
        assertEquals(2, server.received("/template/layout-unit").size());
    }

    private static DynamicLayoutTemplate load(Context context, String adUnitId) throws Exception {
        // The storage instance for this unit id and the native type, shared by the handshake call
        // and the loadable.
        final AdUnitStorage storage = AdUnitStorage.getInstance(adUnitId, AdType.NATIVE);
        final DynamicLayoutTemplateLoadable loadable = new DynamicLayoutTemplateLoadable(context, adUnitId, storage,
                new HandshakeCall(adUnitId, Collections.<String>emptySet(), AdType.NATIVE, storage, new HttpClient()),
                new HttpClient(false));
        // Runs the load, then reads the template it produced, either freshly fetched or taken from
        // storage.
        loadable.load();
        return loadable.getResult();
    }
}
