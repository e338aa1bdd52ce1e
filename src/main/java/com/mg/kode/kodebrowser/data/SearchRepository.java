package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.model.SearchEngine;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Single;

import java.util.List;

/**
 * Search engines and searches, handed to the search screens.
 */
public interface SearchRepository {
    /**
     * Null while no engine has been chosen.
     */
    SearchEngine getDefaultSearchEngine();

    /**
     * Replaces any earlier choice. After this, getDefaultSearchEngine returns this engine instead
     * of null.
     */
    void setDefaultSearchEngine(SearchEngine searchEngine);

    /**
     * The saved pages (quick launch, bookmarks, search history) whose title or URL contains the
     * text, newest first. Runs when subscribed.
     */
    Single<List<UniqueWebPage>> searchPages(String text);
}
