/*
 * Starts the splash with a launcher intent and reads which screen it routes to, under three
 * setups: a fresh install, preferences that mark the consent and onboarding screens as shown, and
 * no active network. The launch() helper builds the splash, runs one second of main-looper time,
 * checks that the splash finished, and returns the class name of the next started activity. setUp
 * registers the download service's binder so that binding to it succeeds, and it sends io work to
 * a single thread.
 */
package com.mg.kode.kodebrowser.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.service.DownloadService;
import com.mg.kode.kodebrowser.ui.home.HomeActivity;
import com.mg.kode.kodebrowser.ui.onboarding.GdprActivity;
import com.mg.kode.kodebrowser.ui.onboarding.OnboardingActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher's start, as Android makes it, up to the screen the splash routes to.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private KodeApplication app;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        app = (KodeApplication) RuntimeEnvironment.getApplication();
        // The app's own preferences, so the values written here are the ones the splash reads.
        preferences = app.getApplicationComponent().getApplicationPreferences();
        // what Android does for the app's own bound service
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private String launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // One second of main-looper time lets posted or delayed routing run before the splash is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        // Throws a NullPointerException instead of returning if the splash started nothing.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aFirstLaunchSeedsQuickLaunchAndAsksForConsentFirst() {
        assertEquals(GdprActivity.class.getName(), launch());

        List<UniqueWebPage> sites = app.getApplicationComponent().getQuickLaunchRepository().getAllQuickLaunch()
                .subscribeOn(Schedulers.io()).blockingFirst();
        // A first launch seeds quick launch with six sites and stores the Google string as the
        // search engine preference.
        assertEquals(6, sites.size());
        assertEquals(app.getString(R.string.google),
                preferences.getString(app.getString(R.string.preference_key_search_engine), null));
    }

    @Test
    public void onceConsentWasShownItRoutesToOnboardingThenHome() {
        // commit() rather than apply() writes the flag synchronously, before launch() runs.
        preferences.edit().putBoolean(app.getString(R.string.preference_key_is_gdpr_shown), true).commit();
        assertEquals(OnboardingActivity.class.getName(), launch());

        preferences.edit().putBoolean(app.getString(R.string.preference_key_is_onboarding_shown), true).commit();
        // With both flags set, the splash goes straight to the home screen.
        assertEquals(HomeActivity.class.getName(), launch());
    }

    @Test
    public void offlineTheConsentScreenIsSkipped() {
        // A null active network is how the shadow reports being offline. Even with the consent
        // flag unset, the splash then goes to onboarding.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(OnboardingActivity.class.getName(), launch());
    }
}
