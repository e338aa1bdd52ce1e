/*
 * Walks through both consent paths in one test. The first path uses the data settings screen with
 * collection switched on and back off, then saved. The second presses accept on the first screen.
 * The click helper presses a view, idles the main looper and returns the activity the press
 * started. After refusal, the consent status stays unknown and analytics, crash reports and Metro
 * are off. After acceptance, non-personalized consent is stored, all three are running, and Metro
 * has scheduled one periodic config job and one report job; running the config job ends in a
 * recorded failure.
 */
package com.mg.kode.kodebrowser.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.lanmelix.Metro;
import com.lanmelix.com.evernote.android.job.Job;
import com.lanmelix.com.evernote.android.job.JobManager;
import com.lanmelix.com.evernote.android.job.JobProxy;
import com.lanmelix.com.evernote.android.job.JobRequest;
import com.lanmelix.com.evernote.android.job.util.JobCat;
import com.lanmelix.com.evernote.android.job.v21.PlatformJobService;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;

import io.fabric.sdk.android.Fabric;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The consent screens and Metro, which consent starts. Analytics, crash reports
 * and Metro, once started, run as long as the process (here: the tests' JVM), and only this test
 * starts them: refused, they stay off; accepted, they start, and Metro schedules its jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprActivityTest {

    private static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theDataSettingsMayRefuseTheCollectionAndAcceptingStartsIt() {
        KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getApplicationComponent().getApplicationPreferences();
        GdprActivity consent = Robolectric.buildActivity(GdprActivity.class).setup().get();
        Intent manage = click(consent, R.id.tv_manage_data_settings);
        GdprKodeActivity settings = Robolectric.buildActivity(GdprKodeActivity.class, manage).setup().get();
        SwitchCompat allow = settings.findViewById(R.id.sc_allow_data_collection);
        assertFalse(allow.isChecked());
        allow.setChecked(true);
        // Toggling the switch writes the preference at once, before the save button is pressed.
        assertTrue(preferences.getBoolean(app.getString(R.string.preference_key_allow_data_collection), false));
        // The switch is turned back off so that the save goes on with collection refused.
        allow.setChecked(false);

        Intent next = click(settings, R.id.tv_save_and_continue);

        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(preferences.getBoolean(app.getString(R.string.preference_key_is_gdpr_shown), false));
        // The default of true makes the check fail if the key was never written.
        assertFalse(preferences.getBoolean(app.getString(R.string.preference_key_allow_data_collection), true));
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(app).getConsentStatus());
        assertFalse(app.getFirebaseAnalytics().isAnalyticsCollectionEnabled());
        assertFalse(Fabric.isInitialized());
        assertFalse(Metro.isRunning(app));

        // Back on the consent screen, the user accepts.
        next = click(consent, R.id.tv_accept_and_continue);

        // Accepting also routes to onboarding and finishes the consent screen that was kept from
        // before.
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(consent.isFinishing());
        assertTrue(preferences.getBoolean(app.getString(R.string.preference_key_allow_data_collection), false));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(app.getFirebaseAnalytics().isAnalyticsCollectionEnabled());
        assertTrue(Fabric.isInitialized());
        assertTrue(Metro.isRunning(app));
        Metro.start(app); // a second start schedules nothing more

        JobManager manager = JobManager.instance();
        Set<JobRequest> config = manager.getAllJobRequestsForTag("config");
        // This count is taken after the repeated Metro.start above, so exactly one config request
        // shows that the repeat added nothing.
        assertEquals(1, config.size());
        JobRequest request = config.iterator().next();
        assertTrue(request.isPeriodic());
        // The config job repeats every 12 hours with a 2-hour flex.
        assertEquals(TimeUnit.HOURS.toMillis(12), request.getIntervalMs());
        assertEquals(TimeUnit.HOURS.toMillis(2), request.getFlexMs());
        // One report job is scheduled alongside the config job.
        assertEquals(1, manager.getAllJobRequestsForTag("report").size());

        // what the platform's job service does when the job is due: the job runs on the job
        // library's thread, reaches a hidden string, fails there and is recorded as failed
        JobProxy.Common platform = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                new JobCat("test"), request.getJobId());
        assertEquals(Job.Result.FAILURE, platform.executeJobRequest(request, null));
        // The job manager also keeps the failure under the request's job id.
        assertEquals(Job.Result.FAILURE, manager.getAllJobResults().get(request.getJobId()));
    }
}
