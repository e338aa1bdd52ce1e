package com.lanmelix;

import android.content.Context;

import com.lanmelix.com.evernote.android.job.Job;
import com.lanmelix.com.evernote.android.job.JobCreator;
import com.lanmelix.com.evernote.android.job.JobManager;
import com.lanmelix.com.evernote.android.job.JobRequest;
import com.lanmelix.core.util.TelemetryUtils;

import java.io.File;

/**
 * The SDK's entry point. The app starts it once the user has consented to data collection: it
 * schedules the SDK's jobs with the job library, which runs them off the main thread and keeps
 * their results; a run that gets past its job's checks is also recorded in the SDK's telemetry
 * folder.
 */
public final class Metro {

    /**
     * Volatile so isRunning sees a start made on another thread without taking the lock.
     */
    private static volatile boolean running;

    private Metro() {
    }

    /**
     * Synchronized with the check below, so concurrent calls schedule the jobs once.
     */
    public static synchronized void start(Context context) {
        if (running) {
            return;
        }
        // Only the application context is kept, so no activity is held by the job library or the
        // folder.
        Context app = context.getApplicationContext();
        // Set before any job is scheduled, so a run never records without a folder.
        TelemetryUtils.setFolder(new File(AppInfoProvider.getSDKFilesDir(app), "telemetry"));

        JobManager manager = JobManager.create(app);
        // Added before scheduling, so the library can make a job for any tag it runs.
        manager.addJobCreator(new JobCreator() {
            @Override
            public Job create(String tag) {
                ConfigEntry type = Constants.getConfigEntry(tag);
                if (type == ConfigEntry.STARTUP_CONFIG) {
                    return new StartupConfigTask(false);
                }
                // Any other tag gives null, and the library makes no job for it.
                return type == ConfigEntry.REPORT ? new ConfigKeys() : null;
            }
        });
        for (ConfigEntry type : ConfigEntry.values()) {
            // kept by the job library across restarts: schedule each job once
            if (manager.getAllJobRequestsForTag(type.tag).isEmpty()) {
                // Each job waits for a connected network.
                new JobRequest.Builder(type.tag)
                        .setPeriodic(type.intervalMs, type.flexMs)
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        .build()
                        .schedule();
            }
        }
        // Set last, so a start that throws leaves running false and can be tried again.
        running = true;
    }

    public static boolean isRunning(Context context) {
        // The context is not read; this reflects the current process only.
        return running;
    }
}
