package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.model.SearchEngine;

/**
 * Search engines and searches, handed to the search screens.
 */
public interface SearchRepository {
    /**
     * Null while no engine has been chosen.
     */
    SearchEngine getDefaultSearchEngine();

    void setDefaultSearchEngine(SearchEngine searchEngine);
}
