/*
 * Builds the two old databases that the migration service imports from: a files table with one row
 * that points at a real three-byte file, and a bookmarks table with one row. The home screen then
 * starts the migration service, and the test delivers its start command by hand. Once the files
 * database is gone, the imported file and bookmark are read back from the app's repositories. A
 * second home start must not start the service again.
 */
package com.mg.kode.kodebrowser.ui.migration;

import static com.mg.kode.kodebrowser.FilesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.data.DefaultKodefileRepository;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.ui.home.HomeActivity;
import com.mg.kode.kodebrowser.ui.migration.services.MigrationService;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The old app's databases are imported by the service the home screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void theOldAppsFilesAndBookmarksAreImportedOnce() throws Exception {
        // Set inside the test, before the app or the service does any work, so that all io work
        // runs on one thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();
        File folder = new File(app.getFilesDir(), "old");
        folder.mkdirs();
        // The file is named after the row's _id, 7. The imported path is the row's DIRECTORY
        // joined with that id, as checked below.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "7"))) {
            out.write(new byte[]{1, 2, 3});
        }
        SQLiteDatabase files = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(MigrationService.DATABASE_NAME), null);
        files.execSQL("CREATE TABLE F_TABLE (_id INTEGER PRIMARY KEY, NAME TEXT, DIRECTORY TEXT, MIME TEXT, WEIGHT INTEGER, TYPE INTEGER)");
        // WEIGHT 3 matches the three bytes written and comes back as the imported length.
        files.execSQL("INSERT INTO F_TABLE VALUES (7, 'clip.mp4', ?, 'video/mp4', 3, 0)", new Object[]{folder.getPath()});
        files.setVersion(2);
        files.close();
        SQLiteDatabase bookmarks = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(MigrationService.DATABASE_TABLE_BOOKMARK), null);
        bookmarks.execSQL("CREATE TABLE B_TABLE (_id INTEGER PRIMARY KEY, TITLE TEXT, URL TEXT)");
        bookmarks.execSQL("INSERT INTO B_TABLE VALUES (1, 'Example', 'https://example.com')");
        bookmarks.setVersion(2);
        bookmarks.close();

        // The service is created first so that its binder can be registered for the home screen's
        // bind.
        ServiceController<MigrationService> service = Robolectric.buildService(MigrationService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MigrationService.class),
                service.get().onBind(null));
        // create() alone is enough, because the home screen starts the service while it is being
        // created.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        Intent started = shadowOf(home).getNextStartedService();
        assertEquals(MigrationService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the command is delivered
        // by hand with the intent the home screen sent.
        service.withIntent(started).startCommand(0, 1);
        // The import deletes the old files database, so its absence marks the end of the work.
        waitUntil(() -> !app.getDatabasePath(MigrationService.DATABASE_NAME).exists());

        KodeDatabase database = app.getApplicationComponent().getKodeDatabase();
        List<KodeFile> imported = Single.fromCallable(() -> DefaultKodefileRepository.getInstance().fetchDownloadedFiles(database))
                .subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, imported.size());
        assertEquals("clip.mp4", imported.get(0).getName());
        // The path is the old DIRECTORY joined with the _id, here folder/7.
        assertEquals(new File(folder, "7").getPath(), imported.get(0).getFilePath());
        assertEquals(3, imported.get(0).getLength());
        List<UniqueWebPage> bookmarked = app.getApplicationComponent().getBookmarksRepository().getAllBookmarks()
                .subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, bookmarked.size());
        assertEquals("https://example.com", bookmarked.get(0).getWebPage().getUrl());

        // the next start finds nothing left to import
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(HomeActivity.class).create();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
