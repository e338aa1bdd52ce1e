/*
 * Implements TabsRepository over the tab DAO taken from the shared KodeDatabase, and Dagger keeps
 * one instance per component. Reads hand back the DAO's own Singles. Writes and tab creation wrap
 * blocking DAO calls in Completable.fromAction or Single.fromCallable. As a result, nothing
 * touches the database until a caller subscribes, and the work runs on the subscribing scheduler.
 */
package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.dao.TabDao;
import com.mg.kode.kodebrowser.data.model.Tab;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DefaultTabsRepository implements TabsRepository {
    private final TabDao tabDao;

    @Inject
    public DefaultTabsRepository(KodeDatabase database) {
        this.tabDao = database.tabsDao();
    }

    @Override
    public Single<Tab> getTabBy(long id) {
        return tabDao.getTab(id);
    }

    @Override
    public Completable updateTab(long id, long updatedAt) {
        return Completable.fromAction(() -> tabDao.updateTab(id, updatedAt));
    }

    @Override
    public Completable updateTab(long id, String title, String url, long updatedAt, byte[] preview, byte[] webViewState) {
        return Completable.fromAction(() -> tabDao.updateTab(id, title, url, updatedAt, preview, webViewState));
    }

    @Override
    public Completable clearAllTabs() {
        return Completable.fromAction(tabDao::clearAllTabs);
    }

    @Override
    public Single<Tab> createNewTab() {
        // Delegates with an empty title and URL, so even a blank tab gets its own row and both
        // timestamps.
        return createNewTab("", "");
    }

    /**
     * The new tab is created and updated now, so it is also the most recent one.
     */
    @Override
    public Single<Tab> createNewTab(String title, String url) {
        return Single.fromCallable(() -> {
            long now = System.currentTimeMillis();
            // The row is inserted with no id and both blobs null, and the DAO returns the new id.
            // The returned copy carries that id, so callers can update or remove the tab without
            // reading it back.
            long id = tabDao.insert(new Tab(title, url, now, now, null, null));
            return new Tab(id, title, url, now, now, null, null);
        });
    }

    @Override
    public Single<List<Tab>> getAllTabs() {
        return tabDao.getAllTabs();
    }

    @Override
    public Single<Tab> getRecentTab() {
        return tabDao.getRecentTab();
    }

    @Override
    public Completable removeTab(long id) {
        return Completable.fromAction(() -> tabDao.removeTab(id));
    }

    @Override
    public Single<Integer> countTabs() {
        return tabDao.countTabs();
    }
}
