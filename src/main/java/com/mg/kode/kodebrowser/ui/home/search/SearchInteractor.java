/*
 * Answers searches by passing the text unchanged to SearchRepository, with no threading, filtering
 * or caching of its own.
 */
package com.mg.kode.kodebrowser.ui.home.search;

import com.mg.kode.kodebrowser.data.SearchRepository;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

/**
 * Pass-through to SearchRepository.
 */
public class SearchInteractor implements ISearchInteractor {

    private final SearchRepository repository;

    @Inject
    public SearchInteractor(SearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<List<UniqueWebPage>> searchPages(String text) {
        // Whatever the repository's Single emits, pages or an error, reaches the caller unchanged.
        return repository.searchPages(text);
    }
}
