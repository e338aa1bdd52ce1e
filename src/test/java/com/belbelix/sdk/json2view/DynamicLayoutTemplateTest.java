package com.belbelix.sdk.json2view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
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
 * The ad unit's layout template: fetched from the handshake's TEMPLATE url, kept on disk and
 * reused while valid, and the native ad view built from it.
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
    public void templateIsFetchedOnceThenReusedUntilItExpires() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final DynamicLayoutTemplate template = load(context, "layout-unit");
        assertEquals(1, server.received("/template/layout-unit").size());
        final DynamicNativeAdView view = (DynamicNativeAdView) DynamicNativeAdView.BUILDER.createAdView(context, null);
        view.inflate(context, template);
        assertEquals(1, view.getChildCount());
        // each asset of the server's layout has its view
        for (Object asset : new Object[]{view.getTitleView(), view.getTextView(), view.getCallToActionView(),
                view.getIconView(), view.getCoverImageView(), view.getStarRatingView(), view.getAdAttributionView(),
                view.getAdChoiceContainerView()}) {
            assertNotNull(asset);
        }

        load(context, "layout-unit");
        assertEquals(1, server.received("/template/layout-unit").size());

        // a template past its ttl is fetched again
        server.templateTtlSeconds = 0;
        DynamicLayoutTemplateStorage.store(context, "layout-unit",
                new DynamicLayoutTemplate.Builder(template.asJson().put("expires", 0)).build());
        load(context, "layout-unit");
        assertEquals(2, server.received("/template/layout-unit").size());
    }

    private static DynamicLayoutTemplate load(Context context, String adUnitId) throws Exception {
        final AdUnitStorage storage = AdUnitStorage.getInstance(adUnitId, AdType.NATIVE);
        final DynamicLayoutTemplateLoadable loadable = new DynamicLayoutTemplateLoadable(context, adUnitId, storage,
                new HandshakeCall(adUnitId, Collections.<String>emptySet(), AdType.NATIVE, storage, new HttpClient()),
                new HttpClient(false));
        loadable.load();
        return loadable.getResult();
    }
}
