/*
 * Runs an import of files and bookmarks as a foreground service and reports progress to a bound
 * listener. onStartCommand fetches the database and bookmarks repository, then, on its first call,
 * posts an ongoing notification and starts MigrationTask. That task inserts a database record for
 * each file and adds each bookmark through the repository, on a background thread. Progress counts
 * are written through MigrationPersistenceMngr after every file, so a restarted service resumes
 * from the stored values. Clients bind to get the service instance and register a
 * MigrationServiceListener. When the task ends, handleResult compares the stored counts, resets
 * the stored state if they match, and stops the service.
 */
package com.mg.kode.kodebrowser.ui.migration.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.DefaultKodefileRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.managers.AppLock;
import com.mg.kode.kodebrowser.ui.home.HomeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MigrationService extends Service {

    public static String DATABASE_NAME = "F_TABLE.db";
    public static String DATABASE_TABLE_BOOKMARK = "B_TABLE.db";

    private static final String CHANNEL_ID = "MigrationServiceChannel";
    private static final int NOTIFICATION_ID = 6447;

    private SharedPreferences sharedPreferences;
    private KodeDatabase database;

    private BookmarksRepository bookmarksRepository;

    private String TAG = MigrationService.class.getSimpleName();

    private IBinder mBinder = new MigrationServiceBinder();

    private MigrationServiceListener mListener;

    /**
     * Number of files found in this pass. It is replaced by the stored total when an earlier run
     * saved one, so progress is shown against the original count.
     */
    private int mTotalFileCountToImport = 0;
    /**
     * Loaded from storage in migrateFiles before the task runs and written back after each
     * imported file, so the count survives a restart of the service.
     */
    private int mTotalFileCountAlreadyImported = 0;

    /**
     * Guards onStartCommand so that repeated start requests do not launch a second MigrationTask;
     * it is cleared when the task finishes and in onDestroy.
     */
    private boolean mStarted;
    /**
     * The import loop checks this flag before each file and stops as soon as it is false.
     */
    private boolean mImporting;

    private AppLock appLock;
    private FirebaseAnalytics firebaseAnalytics;

    private NotificationCompat.Builder notificationBuilder;

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);

            // The channel is only created when none with CHANNEL_ID exists yet; low importance
            // with lights and vibration off keeps the ongoing notification quiet.
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, getString(R.string.migration_notification_channel_name), importance);
                channel.setDescription(getString(R.string.migration_notification_channel_description));

                channel.enableLights(false);
                channel.enableVibration(false);

                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Returned from onBind; a bound client calls getService to reach this instance and then
     * registers its listener with setCallbackListener.
     */
    public class MigrationServiceBinder extends Binder {
        public MigrationService getService() {

            return MigrationService.this;
        }
    }

    /**
     * Callbacks for a bound client. onMigrationStarted is called from the task's background
     * thread, while progress and success arrive on the main thread through onProgressUpdate and
     * onPostExecute.
     */
    public interface MigrationServiceListener {
        void onMigrationFilesCopiedProgress(int filesImported, int filesTotal);

        void onMigrationSuccess();

        void onMigrationStarted(int filesTotal);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        appLock = ((KodeApplication) getApplication()).getApplicationComponent().getAppLock();
        firebaseAnalytics = ((KodeApplication) getApplication()).getFirebaseAnalytics();
        sharedPreferences = ((KodeApplication) getApplication()).getApplicationComponent().getApplicationPreferences();
    }

    @Override
    public void onDestroy() {
        mStarted = false;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before the import task starts, which uses both on its own thread.
        database = ((KodeApplication) getApplication()).getApplicationComponent().getKodeDatabase();
        bookmarksRepository = ((KodeApplication) getApplication()).getApplicationComponent().getBookmarksRepository();

        // Only the first start of this instance begins the migration; later starts only refresh
        // the database and repository fields above.
        if (!mStarted) {
            mStarted = true;

            // Posting the notification before the import means the service runs in the foreground
            // for the whole import, which the system keeps alive more readily than a background
            // service.
            startForeground();

            migrateFiles();

        }

        // START_STICKY asks the system to recreate the service if it is killed; the new instance
        // has mStarted false, so it starts a fresh task that picks up the stored counters.
        return START_STICKY;
    }


    public void setCallbackListener(MigrationServiceListener listener) {
        mListener = listener;
    }

    private void startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        // Tapping the notification opens HomeActivity through its pending intent.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.bg_triangle_down)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.migration_notification_content_text))
                .setContentIntent(HomeActivity.getPendingIntent(this))
                .build();

        startForeground(NOTIFICATION_ID, notification);
    }

    private void migrateFiles() {

        // Restores the imported-file count stored by an earlier run so progress continues from it;
        // for example, a stored 4 makes the next imported file report 5.
        mTotalFileCountAlreadyImported = MigrationPersistenceMngr.getMigrationTotalFileCountAlreadyImported(getApplicationContext());

        Bundle bundle = new Bundle();
        bundle.putString("status", "start");

        firebaseAnalytics.logEvent("kode_migration", bundle);
        // The AsyncTask runs the import off the main thread and reports back through
        // onProgressUpdate and onPostExecute.
        new MigrationTask().execute();
    }


    private class MigrationTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            return importFiles(voids);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            reportProgress(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected Boolean importFiles(Void... voids) {
            MigrationPersistenceMngr mgrPersistence = new MigrationPersistenceMngr();

            // Any of these lists may be null, and each null list is skipped below.
            List<MigrationFile> mediaList = mgrPersistence.getMediaFilesList(getApplicationContext());
            List<MigrationFile> miscList = mgrPersistence.getMiscelanousFilesList(getApplicationContext());
            List<UniqueWebPage> bookmarkList = mgrPersistence.getBookmarkList(getApplicationContext());

            List<MigrationFile> allList = new ArrayList();

            if (mediaList != null) {
                for (MigrationFile mf : mediaList) {
                    allList.add(mf);
                    mTotalFileCountToImport++;
                }
            }

            // Bookmarks go straight through the repository and are not part of allList or the file
            // counts, so they never show in the progress numbers.
            if (bookmarkList != null) {
                for (int i = 0; i < bookmarkList.size(); i++) {
                    bookmarksRepository.addNewBookmark(bookmarkList.get(i).getTitle(), bookmarkList.get(i).getWebPage().getUrl());
                }
            }

            if (miscList != null) {
                // The flag is set as soon as a non-null misc list is found, before any of its
                // files are imported.
                MigrationPersistenceMngr.setMiscelaneousFilesFlag(getApplicationContext());
                for (MigrationFile mf : miscList) {
                    allList.add(mf);
                    mTotalFileCountToImport++;
                }
            }

            // A stored total of zero means no earlier run saved one, so this run's count is
            // stored. Otherwise the stored total wins: a first run counting 10 stores 10, and a
            // resumed run counting 6 still reports against 10.
            int totalFileCount = MigrationPersistenceMngr.getMigrationTotalFileCount(getApplicationContext());
            if (totalFileCount == 0) {
                MigrationPersistenceMngr.setMigrationTotalFileCount(getApplicationContext(), mTotalFileCountToImport);
            } else {
                //update
                mTotalFileCountToImport = totalFileCount;
            }

            mImporting = true;

            if (mListener != null) {
                // This call is made on the background thread, so a listener that touches views
                // must switch to the main thread itself.
                mListener.onMigrationStarted(mTotalFileCountToImport);
            }


            // Files are imported in list order, with media before misc.
            for (MigrationFile mf : allList) {
                if (!mImporting) break;

                try {
                    File importedIn = new File(mf.getDestinationPath());
                    File importedFrom = new File(mf.getFilePath());
                    // Opening the source first makes a missing or unreadable file throw here, so
                    // that file is skipped before its record is inserted or counted.
                    FileInputStream inputStream = new FileInputStream(importedFrom);

                    KodeFile targetKodeFile = mf.getKodeFile();
                    targetKodeFile.setLength(importedFrom.length());
                    targetKodeFile.setDownloaded(true);

                    long fileSize = importedFrom.length();
                    if (fileSize > 0) {
                        targetKodeFile.setLength(fileSize);
                    }

                    DefaultKodefileRepository.getInstance().insertKodeFile(database, targetKodeFile);

                    mTotalFileCountAlreadyImported++;
                    // The count is stored after every file, not just at the end, so an interrupted
                    // run keeps its progress. publishProgress then hands both counts to
                    // onProgressUpdate on the main thread.
                    MigrationPersistenceMngr.setMigrationTotalFileCountAlreadyImported(getApplicationContext(),mTotalFileCountAlreadyImported);
                    publishProgress(mTotalFileCountAlreadyImported, mTotalFileCountToImport);

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            // Clearing mStarted here lets a later start request on this instance run a new task.
            mStarted = false;
            mImporting = false;

            return true;
        }

        protected void reportProgress(Integer... progress) {
            if (mListener != null) {
                // progress[0] is the imported count and progress[1] the total, in the order they
                // were passed to publishProgress.
                mListener.onMigrationFilesCopiedProgress(progress[0], progress[1]);
            }
        }

        protected void handleResult(Boolean result) {
            // Completion depends on the persisted counts, not on result. If any file failed the
            // counts differ, and the reset below is skipped, but the service still stops.
            if (MigrationPersistenceMngr.getMigrationTotalFileCountAlreadyImported(getApplicationContext()) ==  MigrationPersistenceMngr.getMigrationTotalFileCount(getApplicationContext())) {
                if (result) {
                    // The success callback and the completed analytics event both require a
                    // listener, so with no bound client neither fires, though the reset below
                    // still runs.
                    if (mListener != null) {
                        mListener.onMigrationSuccess();
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "completed");

                        firebaseAnalytics.logEvent("kode_migration", bundle);
                    }
                }

                MigrationPersistenceMngr.resetMigration(getApplicationContext(), true);

                setupPasscodeFromDPB();
            }

            // Removes the notification along with the foreground state before the service stops
            // itself.
            stopForeground(true);
            stopSelf();
        }

    }

    /**
     * Returns true once the copy finishes and both streams are closed, or false if any step
     * throws.
     */
    private static boolean moveMedia(File path, InputStream in, String name) {
        // copy the stream into a file called name inside path
        try {
            // The target path is joined by hand with the platform separator; FileOutputStream
            // overwrites any existing file at that path.
            File out_file = new File(path.getAbsolutePath() + File.separator + name);
            OutputStream output = new FileOutputStream(out_file);

            int size = 0;
            byte[] buffer = new byte[1024];

            // read returns -1 only at the end of the stream, and writing just size bytes keeps
            // stale buffer contents from a short final read out of the file.
            while ((size = in.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }

            in.close();
            output.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void setupPasscodeFromDPB() {
    }
}
