/*
 * Records and reads browsing history through the history DAO. Each visit is inserted in the
 * background on the IO scheduler, with failures logged. Queries and deletions are returned as
 * Single and Completable for the caller to subscribe to.
 */
package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.dao.HistoryDao;
import com.mg.kode.kodebrowser.data.model.History;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class DefaultHistoriesRepository implements HistoriesRepository {
    private final HistoryDao historyDao;

    @Inject
    public DefaultHistoriesRepository(KodeDatabase database) {
        this.historyDao = database.historiesDao();
    }

    /**
     * The visit is keyed by the current time; the page has no favicon URL yet.
     */
    @Override
    public void addHistory(String title, String url) {
        // Two visits in the same millisecond share a key, so the outcome then depends on the DAO's
        // insert conflict rule.
        History history = new History(System.currentTimeMillis(), title, url, null);
        Completable.fromAction(() -> historyDao.insert(history))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, Timber::e);
    }

    @Override
    public Single<List<History>> getAllHistories() {
        return historyDao.getAllHistories();
    }

    @Override
    public Completable deleteHistory(long visitedAt) {
        // Removes the entry keyed by the visit time that addHistory stored. Nothing happens until
        // the Completable is subscribed.
        return Completable.fromAction(() -> historyDao.deleteHistory(visitedAt));
    }

    @Override
    public Completable clearAllHistories() {
        return Completable.fromAction(historyDao::clearAllHistories);
    }
}
