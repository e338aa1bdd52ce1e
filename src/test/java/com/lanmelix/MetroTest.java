package com.lanmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanmelix.com.evernote.android.job.Job;
import com.lanmelix.com.evernote.android.job.JobManager;
import com.lanmelix.com.evernote.android.job.JobProxy;
import com.lanmelix.com.evernote.android.job.JobRequest;
import com.lanmelix.com.evernote.android.job.util.JobCat;
import com.lanmelix.com.evernote.android.job.v21.PlatformJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The consent screens that call Metro are not in the build yet: this starts Metro as they do.
 */
@RunWith(RobolectricTestRunner.class)
public class MetroTest {

    @Test
    public void startSchedulesTheJobsAndARunIsRecordedWithItsOutcome() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(Metro.isRunning(app));

        Metro.start(app);
        Metro.start(app);

        assertTrue(Metro.isRunning(app));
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
