package com.mg.kode.kodebrowser;

import static com.mg.kode.kodebrowser.FilesTestSupport.addFinished;
import static com.mg.kode.kodebrowser.FilesTestSupport.startPicasso;
import static com.mg.kode.kodebrowser.ui.home.HomeScreen.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.mraid.LoadingShadowWebView;
import com.belbelix.sdk.mraid.MraidActivity;
import com.belbelix.sdk.nativead.NativeAdView;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.managers.KodeUserManager;
import com.mg.kode.kodebrowser.service.DownloadService;
import com.mg.kode.kodebrowser.ui.home.HomeScreen;
import com.mg.kode.kodebrowser.ui.launch.LaunchActivity;
import com.mg.kode.kodebrowser.ui.mediaviewer.MediaViewerActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import adserver.StandInAdServer;

/**
 * Job 17: the app's ads come from the ad server that its setting names, here the SDK's stand-in;
 * a premium user gets none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingShadowWebView.class)
public class AdsTest {
    private static StandInAdServer server;
    private final KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startAdServer() throws Exception {
        server = StandInAdServer.start();
        System.setProperty(KodeApplication.AD_SERVER_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopAdServer() {
        System.clearProperty(KodeApplication.AD_SERVER_URL_PROPERTY);
        server.stop();
    }

    @After
    public void tearDown() {
        BillingClient.setOwnedPurchasesForTest(Collections.emptyList());
    }

    /**
     * The app's start up to its home screen (consent and onboarding done before), with the first
     * tab's quick launch page shown and a page that asks for the banner; then the media viewer.
     * Returns the ads shown.
     */
    private List<String> useTheApp(boolean waitForTheAds) throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        app.getApplicationComponent().getApplicationPreferences().edit()
                .putBoolean(app.getString(R.string.preference_key_is_gdpr_shown), true)
                .putBoolean(app.getString(R.string.preference_key_is_onboarding_shown), true).commit();
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class)).setup();
        if (waitForTheAds) {
            Field loaded = KodeInterstitialAdHolder.class.getDeclaredField("interstitialAd");
            loaded.setAccessible(true);
            KodeInterstitialAdHolder holder = app.getApplicationComponent().getInterstitialAdHolder();
            waitUntil(() -> {
                try {
                    InterstitialAd ad = (InterstitialAd) loaded.get(holder);
                    return ad != null && ad.isReady();
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        }
        List<String> shown = new ArrayList<>();
        HomeScreen home = HomeScreen.start();
        for (Intent next; (next = shadowOf(home.activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(MraidActivity.class.getName())) {
                shown.add("interstitial");
            }
        }
        home.pageLoaded("about:blank", "");
        ViewGroup homeAds = home.activity.findViewById(R.id.home_ads_container);
        home.tabs.showAdContainer(true);
        if (home.activity.findViewById(R.id.container_banner).getVisibility() == View.VISIBLE) {
            shown.add("banner");
        }

        startPicasso();
        File photo = new File(addFinished("photo.jpg", "image/jpeg", 300, 1000).getFilePath());
        MediaViewerActivity.startActivity(home.activity, 0, Collections.singletonList(Uri.fromFile(photo)), "photo");
        MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class,
                shadowOf(home.activity).getNextStartedActivity()).setup().get();
        ViewGroup viewerAds = viewer.findViewById(R.id.container_ad);
        if (waitForTheAds) {
            waitUntil(() -> homeAds.getChildCount() == 1 && viewerAds.getChildCount() == 1);
        }
        if (homeAds.getChildCount() == 1 && homeAds.getChildAt(0) instanceof NativeAdView) {
            shown.add("native on the quick launch page");
        }
        if (viewerAds.getChildCount() == 1 && viewerAds.getChildAt(0) instanceof NativeAdView) {
            shown.add("native in the media viewer");
        }
        home.stop();
        return shown;
    }

    @Test
    public void aPremiumUserGetsNoAdAndAFreeUserGetsThemFromTheAdServer() throws Exception {
        BillingClient.setOwnedPurchasesForTest(Collections.singletonList(
                new Purchase(KodeUserManager.SKU_PREMIUM, BillingClient.SkuType.SUBS)));
        assertEquals(Collections.emptyList(), useTheApp(false));
        assertTrue(server.received("/").isEmpty());

        BillingClient.setOwnedPurchasesForTest(Collections.emptyList());
        assertEquals("[interstitial, banner, native on the quick launch page, native in the media viewer]",
                useTheApp(true).toString());
    }
}
