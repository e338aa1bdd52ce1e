package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * The sites of the quick-launch page. Writes start at once in the background.
 */
public interface QuickLaunchRepository {
    void addNewQuickDefaultLaunch(String title, String url, String faviconKey);

    /**
     * Starts the write and returns at once, so a read made right after may not see the new site
     * yet.
     */
    void addNewQuickLaunch(String title, String url);

    /**
     * A Flowable, so it can emit a fresh list more than once. Dispose the subscription to stop
     * receiving updates.
     */
    Flowable<List<UniqueWebPage>> getAllQuickLaunch();

    void deleteQuickLaunch(UniqueWebPage quickLaunch);

    /**
     * oldItem identifies the entry to change; title and url are its new values.
     */
    void saveQuickLaunch(UniqueWebPage oldItem, String title, String url);

    /**
     * Fails with a message for the user when the URL is malformed or already a quick launch.
     */
    Completable validateUrl(String url);
}
