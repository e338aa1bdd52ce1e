package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.model.History;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Visited pages, newest first. addHistory starts at once in the background; the rest run when
 * subscribed.
 */
public interface HistoriesRepository {
    void addHistory(String title, String url);

    Single<List<History>> getAllHistories();

    /**
     * Entries are matched by their exact visit time, so all entries sharing that time are removed
     * together.
     */
    Completable deleteHistory(long visitedAt);

    Completable clearAllHistories();
}
