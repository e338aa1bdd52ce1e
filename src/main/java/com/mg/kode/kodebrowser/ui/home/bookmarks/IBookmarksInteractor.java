/*
 * Bookmark reads and deletes, handed back as Rx streams for the presenter to subscribe to.
 */
package com.mg.kode.kodebrowser.ui.home.bookmarks;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface IBookmarksInteractor {

    Single<List<UniqueWebPage>> getAllBookmarks();

    Completable deleteBookmark(UniqueWebPage bookmark);
}
