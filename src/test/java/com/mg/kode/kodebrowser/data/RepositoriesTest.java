/*
 * Checks the tab, quick-launch, bookmark, history and downloaded-file repositories against a real
 * Room database. setUp routes the io scheduler onto a single thread, so each read subscribed on io
 * and blocked on waits for the writes queued before it. Some tests sleep briefly between inserts
 * so that the timestamps deciding the order of rows differ. Callbacks delivered to the main looper
 * are checked only after that looper is idled.
 */
package com.mg.kode.kodebrowser.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.Looper;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.History;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.data.model.Tab;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The repositories over a KodeDatabase built on the app context. Background work goes to one io
 * thread, so a read subscribed on io runs after the writes started before it.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {
    private Context context;
    private KodeDatabase database;

    @Before
    public void setUp() {
        // The handler replaces every Schedulers.io() lookup, including those inside the
        // repositories, with the single-thread scheduler. tearDown's reset restores the default so
        // that later tests get the usual thread pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        context = RuntimeEnvironment.getApplication();
        // A named database is file-backed rather than in-memory; tearDown closes it.
        database = Room.databaseBuilder(context, KodeDatabase.class, "kode_database").build();
    }

    @After
    public void tearDown() {
        database.close();
        RxJavaPlugins.reset();
    }

    @Test
    public void tabsAreCreatedUpdatedAndRemoved() throws Exception {
        TabsRepository tabs = new DefaultTabsRepository(database);
        Tab first = tabs.createNewTab().subscribeOn(Schedulers.io()).blockingGet();
        // The two-millisecond pause keeps the tabs from being created within the same millisecond,
        // so their order in the listing below is distinct.
        Thread.sleep(2);
        Tab second = tabs.createNewTab("Example", "https://example.com").subscribeOn(Schedulers.io()).blockingGet();

        tabs.updateTab(first.getId(), "Kode", "https://kode.example", 5000L, new byte[]{1, 2}, new byte[]{3})
                .subscribeOn(Schedulers.io()).blockingAwait();
        tabs.updateTab(second.getId(), 4000L).subscribeOn(Schedulers.io()).blockingAwait();

        Tab stored = tabs.getTabBy(first.getId()).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("Kode", stored.getTitle());
        assertEquals("https://kode.example", stored.getUrl());
        assertArrayEquals(new byte[]{1, 2}, stored.getPreview());
        assertArrayEquals(new byte[]{3}, stored.getWebViewState());
        // Listed in the order they were created; the recent one is the one updated last.
        List<Tab> all = tabs.getAllTabs().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(first.getId(), all.get(0).getId());
        assertEquals(second.getId(), all.get(1).getId());
        // The first tab counts as recent although its update ran before the second's. So recency
        // follows the passed value, 5000 over 4000, not the order of the calls.
        assertEquals(first.getId(), tabs.getRecentTab().subscribeOn(Schedulers.io()).blockingGet().getId());

        tabs.removeTab(first.getId()).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals(Integer.valueOf(1), tabs.countTabs().subscribeOn(Schedulers.io()).blockingGet());
        tabs.clearAllTabs().subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals(Integer.valueOf(0), tabs.countTabs().subscribeOn(Schedulers.io()).blockingGet());
        // materialize turns the error into a Notification, so blockingGet returns it instead of
        // throwing. With no tabs left, Room reports the empty query as EmptyResultSetException.
        Throwable error = tabs.getRecentTab().subscribeOn(Schedulers.io()).materialize().blockingGet().getError();
        assertTrue(error instanceof EmptyResultSetException);
    }

    @Test
    public void quickLaunchSitesAreValidatedEditedAndDeleted() throws Exception {
        QuickLaunchRepository quickLaunch = new DefaultQuickLaunchRepository(database, context);
        quickLaunch.addNewQuickDefaultLaunch("Google", "www.google.com", "google");
        Thread.sleep(2);
        quickLaunch.addNewQuickLaunch("Example", "example.com");

        // blockingFirst takes only the first emission of the stream, the rows as they stand now.
        List<UniqueWebPage> sites = quickLaunch.getAllQuickLaunch().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(2, sites.size());
        assertEquals("google", sites.get(0).getWebPage().getFavicon());
        // A quick launch added without an icon name stores its URL as the favicon, while the
        // default one keeps the name it was given.
        assertEquals("example.com", sites.get(1).getWebPage().getFavicon());

        assertEquals(context.getString(R.string.quick_launch_invalid_url), validationError(quickLaunch, "not a url"));
        assertEquals(context.getString(R.string.quick_launch_url_exists), validationError(quickLaunch, "WWW.GOOGLE.COM"));
        // null means validateUrl finished without an error, so a new, well-formed host passes.
        assertNull(validationError(quickLaunch, "kode.example"));

        // An edit keeps the site's place; a new URL replaces the old row and its icon.
        quickLaunch.saveQuickLaunch(sites.get(0), "Search", "www.google.com");
        // A new URL changes the row's favicon to that URL, while the site keeps its second place
        // in the list.
        quickLaunch.saveQuickLaunch(sites.get(1), "Kode", "kode.example");
        sites = quickLaunch.getAllQuickLaunch().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(2, sites.size());
        assertEquals("Search", sites.get(0).getTitle());
        assertEquals("google", sites.get(0).getWebPage().getFavicon());
        assertEquals("kode.example", sites.get(1).getUrl());
        assertEquals("kode.example", sites.get(1).getWebPage().getFavicon());

        quickLaunch.deleteQuickLaunch(sites.get(0));
        sites = quickLaunch.getAllQuickLaunch().subscribeOn(Schedulers.io()).blockingFirst();
        assertEquals(1, sites.size());
        assertEquals("Kode", sites.get(0).getTitle());
    }

    /**
     * Returns the message of the error validateUrl ends with, or null when it succeeds.
     */
    private static String validationError(QuickLaunchRepository quickLaunch, String url) {
        Throwable error = quickLaunch.validateUrl(url).materialize().blockingGet().getError();
        return error == null ? null : error.getMessage();
    }

    @Test
    public void bookmarksAreAddedAndFoundByUrl() {
        BookmarksRepository bookmarks = new DefaultBookmarksRepository(database, context);
        bookmarks.addNewBookmark("Kode", "https://kode.example");

        List<UniqueWebPage> all = bookmarks.getAllBookmarks().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, all.size());
        assertEquals("Kode", all.get(0).getTitle());
        assertEquals("https://kode.example", all.get(0).getUrl());
        // The match is on the whole URL: a different host gives false.
        assertTrue(bookmarks.duplicateUrl("https://kode.example").subscribeOn(Schedulers.io()).blockingGet());
        assertFalse(bookmarks.duplicateUrl("https://other.example").subscribeOn(Schedulers.io()).blockingGet());
    }

    @Test
    public void historiesAreKeptNewestFirstAndDeleted() throws Exception {
        HistoriesRepository histories = new DefaultHistoriesRepository(database);
        histories.addHistory("Old", "https://old.example");
        // Distinct visit times keep the newest-first order exact. They also let the delete by
        // visit time below remove only one row.
        Thread.sleep(2);
        histories.addHistory("New", "https://new.example");

        List<History> all = histories.getAllHistories().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(2, all.size());
        assertEquals("New", all.get(0).getTitle());
        assertEquals("https://new.example", all.get(0).getUrl());
        assertEquals("Old", all.get(1).getTitle());

        histories.deleteHistory(all.get(0).getVisitedAt()).subscribeOn(Schedulers.io()).blockingAwait();
        all = histories.getAllHistories().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, all.size());
        assertEquals("Old", all.get(0).getTitle());
        histories.clearAllHistories().subscribeOn(Schedulers.io()).blockingAwait();
        assertTrue(histories.getAllHistories().subscribeOn(Schedulers.io()).blockingGet().isEmpty());
    }

    @Test
    public void kodeFilesAreRecordedUpdatedAndDeletedWithTheirFiles() throws Exception {
        // The repository is shared and takes the database with each call rather than holding one.
        KodefileRepository files = DefaultKodefileRepository.getInstance();
        File stored = new File(context.getFilesDir(), "clip.mp4");
        assertTrue(stored.createNewFile());
        KodeFile kodeFile = new KodeFile("https://example.com/clip.mp4", "clip.mp4", "video/mp4", stored.getPath());
        AtomicLong insertedId = new AtomicLong();
        files.insertKodeFile(database, kodeFile, insertedId::set);
        // The fetch on the single io thread runs after the insert queued before it. Idling the
        // main looper then delivers the callback, and only after that is the id set.
        files.fetchDownloadingFiles(database).subscribeOn(Schedulers.io()).blockingGet();
        shadowOf(Looper.getMainLooper()).idle();
        long id = insertedId.get();
        assertTrue(id > 0);

        files.updateDownloadId(database, id, 7);
        KodeFile read = files.fetchFileById(database, id).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(7, read.getDownloadId());
        // A freshly inserted file has no date until it is marked finished.
        assertNull(read.getDate());
        assertEquals(1, files.fetchDownloadingFiles(database).subscribeOn(Schedulers.io()).blockingGet().size());

        Date finishedAt = new Date(1500000000000L);
        read.setDownloaded(true);
        read.setDate(finishedAt);
        boolean[] updated = {false};
        files.updateKodeFile(database, read, () -> updated[0] = true);
        // This fetch is queued behind the update, so the file no longer counts as downloading. The
        // update's callback still waits for the main looper to be idled below.
        assertTrue(files.fetchDownloadingFiles(database).subscribeOn(Schedulers.io()).blockingGet().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(updated[0]);
        KodeFile finished = files.fetchFileById(database, id).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(finishedAt, finished.getDate());
        assertTrue(finished.isDownloaded());

        // Clearing the finished downloads keeps the unfinished one and deletes only the finished file.
        File partial = new File(context.getFilesDir(), "part.zip");
        assertTrue(partial.createNewFile());
        KodeFile unfinished = new KodeFile("https://example.com/part.zip", "part.zip", "application/zip", partial.getPath());
        // The migration calls this one on its worker thread.
        Completable.fromAction(() -> files.insertKodeFile(database, unfinished)).subscribeOn(Schedulers.io()).blockingAwait();
        // The clear removes the finished row and its file on disk. The fetch queued after it sees
        // only the unfinished download, whose file stays.
        files.deleteAllFinished(database);
        List<KodeFile> left = files.fetchDownloadingFiles(database).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, left.size());
        assertFalse(stored.exists());
        assertTrue(partial.exists());

        // Deleting a single entry removes both its row and its file, even though the download is
        // unfinished.
        files.deleteFile(database, left.get(0));
        assertTrue(files.fetchDownloadingFiles(database).subscribeOn(Schedulers.io()).blockingGet().isEmpty());
        assertFalse(partial.exists());
    }
}
