package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Bookmarked pages, oldest first. addNewBookmark starts at once in the background.
 */
public interface BookmarksRepository {
    /**
     * Returns nothing, so a caller can't learn when the save finishes or whether it failed.
     */
    void addNewBookmark(String title, String url);

    /**
     * Emits true when the URL is bookmarked already.
     */
    Single<Boolean> duplicateUrl(String url);

    Single<List<UniqueWebPage>> getAllBookmarks();

    /**
     * Runs when subscribed.
     */
    Completable deleteBookmark(UniqueWebPage bookmark);
}
