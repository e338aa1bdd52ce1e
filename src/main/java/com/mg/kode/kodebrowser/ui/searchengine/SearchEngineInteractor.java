/*
 * Passes reads and writes of the default search engine straight to SearchRepository, adding no
 * caching or checks. The presenter reaches it through ISearchEngineInteractor, and the repository
 * arrives through the injected constructor.
 */
package com.mg.kode.kodebrowser.ui.searchengine;

import com.mg.kode.kodebrowser.data.SearchRepository;
import com.mg.kode.kodebrowser.data.model.SearchEngine;

import javax.inject.Inject;

public class SearchEngineInteractor implements ISearchEngineInteractor {

    private final SearchRepository searchRepository;

    @Inject
    public SearchEngineInteractor(SearchRepository searchRepository) {
        this.searchRepository = searchRepository;
    }

    @Override
    public SearchEngine getDefaultSearchEngine() {
        return searchRepository.getDefaultSearchEngine();
    }

    @Override
    public void setDefaultSearchEngine(SearchEngine searchEngine) {
        searchRepository.setDefaultSearchEngine(searchEngine);
    }
}
