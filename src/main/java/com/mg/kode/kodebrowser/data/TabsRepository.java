package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.model.Tab;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Browser tabs. Nothing runs until the caller subscribes, on the caller's scheduler.
 */
public interface TabsRepository {
    Single<Tab> getTabBy(long id);

    /**
     * Changes only the update time, which decides the tab that getRecentTab returns.
     */
    Completable updateTab(long id, long updatedAt);

    Completable updateTab(long id, String title, String url, long updatedAt, byte[] preview, byte[] webViewState);

    Completable clearAllTabs();

    /**
     * The same as createNewTab with an empty title and URL.
     */
    Single<Tab> createNewTab();

    Single<Tab> createNewTab(String title, String url);

    Single<List<Tab>> getAllTabs();

    /**
     * The tab updated last; fails with EmptyResultSetException when there is none.
     */
    Single<Tab> getRecentTab();

    /**
     * Removing an id that has no row completes without error, since the delete simply matches
     * nothing.
     */
    Completable removeTab(long id);

    Single<Integer> countTabs();
}
