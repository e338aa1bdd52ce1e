/*
 * Connects the search engine settings screen to ISearchEngineInteractor. Loading reads the stored
 * engine and hands only its title, or null, to the view. Saving builds a SearchEngine, stores it
 * and tells the view. The interactor is called directly with no scheduler, and the view is called
 * only while it is attached.
 */
package com.mg.kode.kodebrowser.ui.searchengine;

import com.mg.kode.kodebrowser.data.model.SearchEngine;
import com.mg.kode.kodebrowser.data.model.WebPage;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;

import javax.inject.Inject;

public class SearchEngineSettingsPresenter<V extends SearchEngineScreenContract.SearchEngineSettingsView>
        extends BasePresenter<V>
        implements SearchEngineScreenContract.SearchEngineSettingsPresenter<V> {

    private final ISearchEngineInteractor interactor;

    @Inject
    public SearchEngineSettingsPresenter(ISearchEngineInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void loadDefaultSearchEngine() {
        SearchEngine searchEngine = interactor.getDefaultSearchEngine();
        if (isViewAttached()) {
            getView().showDefaultSearchEngine(searchEngine == null ? null : searchEngine.getTitle());
        }
    }

    @Override
    public void setDefaultSearchEngine(String title, String searchUrl) {
        // The search URL is wrapped in a WebPage whose title repeats the engine title, and the
        // last argument is 0.
        interactor.setDefaultSearchEngine(new SearchEngine(title, new WebPage(searchUrl, title), 0));
        if (isViewAttached()) {
            getView().onDefaultSearchEngineSaved();
        }
    }
}
