package com.mg.kode.kodebrowser.ui.searchengine;

import com.mg.kode.kodebrowser.data.model.SearchEngine;

/**
 * Reads and writes the engine the search bar uses.
 */
public interface ISearchEngineInteractor {
    /**
     * Null while no engine has been chosen.
     */
    SearchEngine getDefaultSearchEngine();

    void setDefaultSearchEngine(SearchEngine searchEngine);
}
