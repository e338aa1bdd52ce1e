/*
 * Gives search the default search engine, which is kept in preferences, and a search over pages
 * stored in the local database.
 */
package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.data.model.SearchEngine;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.data.network.GoogleAPI;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DefaultSearchRepository implements SearchRepository {
    private final KodeDatabase database;
    private final GoogleAPI googleAPI;
    private final PreferenceManager preferenceManager;

    @Inject
    public DefaultSearchRepository(KodeDatabase database, GoogleAPI googleAPI, PreferenceManager preferenceManager) {
        this.database = database;
        this.googleAPI = googleAPI;
        this.preferenceManager = preferenceManager;
    }

    @Override
    public SearchEngine getDefaultSearchEngine() {
        // Reads and writes pass straight through to PreferenceManager, so the stored choice is
        // whatever it holds.
        return preferenceManager.getDefaultSearchEngine();
    }

    @Override
    public void setDefaultSearchEngine(SearchEngine searchEngine) {
        preferenceManager.setDefaultSearchEngine(searchEngine);
    }

    @Override
    public Single<List<UniqueWebPage>> searchPages(String text) {
        // The query runs when subscribed, on the subscriber's thread. The text reaches the DAO
        // unchanged, so any matching rules are the DAO's.
        return Single.fromCallable(() -> database.searchDao().findPages(text));
    }
}
