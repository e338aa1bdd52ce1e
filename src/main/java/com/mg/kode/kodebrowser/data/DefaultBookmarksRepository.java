/*
 * Stores bookmarks in the database through the favorites DAO. Adding runs fire-and-forget on the
 * IO scheduler and only logs errors. Lookups and deletes come back as Single and Completable for
 * the caller to subscribe to and schedule.
 */
package com.mg.kode.kodebrowser.data;

import android.arch.persistence.room.EmptyResultSetException;
import android.content.Context;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.dao.FavoritesDao;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.model.WebPage;
import com.mg.kode.kodebrowser.di.ApplicationContext;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class DefaultBookmarksRepository implements BookmarksRepository {
    private final FavoritesDao favoritesDao;

    @Inject
    public DefaultBookmarksRepository(KodeDatabase database, @ApplicationContext Context context) {
        this.favoritesDao = database.bookmarksDao();
    }

    /**
     * Saving a URL again replaces its bookmark.
     */
    @Override
    public void addNewBookmark(String title, String url) {
        UniqueWebPage bookmark = new UniqueWebPage(title, new WebPage(url, title), UniqueWebPage.TYPE_FAVORITE);
        // The write starts at once on the IO scheduler. The caller gets no completion signal, and
        // a failure is only logged.
        Completable.fromAction(() -> favoritesDao.saveFavorite(bookmark))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, Timber::e);
    }

    @Override
    public Single<Boolean> duplicateUrl(String url) {
        // An EmptyResultSetException, Room's signal that no row matches, becomes false. Any other
        // error still propagates to the subscriber.
        return favoritesDao.getBookmark(url)
                .map(bookmark -> true)
                .onErrorResumeNext(e -> e instanceof EmptyResultSetException ? Single.just(false) : Single.error(e));
    }

    @Override
    public Single<List<UniqueWebPage>> getAllBookmarks() {
        return favoritesDao.getBookmarksSingle();
    }

    @Override
    public Completable deleteBookmark(UniqueWebPage bookmark) {
        // The delete is deferred until subscription. No scheduler is set, so it runs on the
        // subscriber's thread.
        return Completable.fromAction(() -> favoritesDao.deleteBookmark(bookmark));
    }
}
