package com.lanmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.lanmelix.com.evernote.android.job.Job;
import com.lanmelix.com.evernote.android.job.JobManager;
import com.lanmelix.com.evernote.android.job.JobProxy;
import com.lanmelix.com.evernote.android.job.JobRequest;
import com.lanmelix.com.evernote.android.job.util.JobCat;
import com.lanmelix.com.evernote.android.job.v21.PlatformJobService;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.onboarding.GdprKodeActivity;

import io.fabric.sdk.android.Fabric;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Metro started from the app's consent path: the user allows data collection in the consent
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MetroTest {

    /**
     * The flag lives as long as the process; Robolectric keeps static state across the tests of
     * one JVM, so each test begins as a new process.
     */
    @Before
    public void setUp() throws Exception {
        Field running = Metro.class.getDeclaredField("running");
        running.setAccessible(true);
        running.setBoolean(null, false);
    }

    /**
     * And leaves none of what the consent started to the tests after it: the flag, the jobs, the
     * crash reporter's start and the consent status.
     */
    @After
    public void tearDown() throws Exception {
        setUp();
        JobManager.instance().cancelAll();
        Field started = Fabric.class.getDeclaredField("initialized");
        started.setAccessible(true);
        started.setBoolean(null, false);
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.UNKNOWN);
    }

    @Test
    public void consentStartsTheJobsAndARunIsRecordedWithItsOutcome() {
        Context app = RuntimeEnvironment.getApplication();
        GdprKodeActivity settings = Robolectric.buildActivity(GdprKodeActivity.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.sc_allow_data_collection)).setChecked(true);

        settings.findViewById(R.id.tv_save_and_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Metro.isRunning(app));
        Metro.start(app); // a second start schedules nothing more

        JobManager manager = JobManager.instance();
        Set<JobRequest> config = manager.getAllJobRequestsForTag("config");
        assertEquals(1, config.size());
        JobRequest request = config.iterator().next();
        assertTrue(request.isPeriodic());
        assertEquals(TimeUnit.HOURS.toMillis(12), request.getIntervalMs());
        assertEquals(TimeUnit.HOURS.toMillis(2), request.getFlexMs());
        assertEquals(1, manager.getAllJobRequestsForTag("report").size());

        // what the platform's job service does when the job is due: the job runs on the job
        // library's thread, reaches a hidden string, fails there and is recorded as failed
        JobProxy.Common platform = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                new JobCat("test"), request.getJobId());
        assertEquals(Job.Result.FAILURE, platform.executeJobRequest(request, null));
        assertEquals(Job.Result.FAILURE, manager.getAllJobResults().get(request.getJobId()));
    }
}
