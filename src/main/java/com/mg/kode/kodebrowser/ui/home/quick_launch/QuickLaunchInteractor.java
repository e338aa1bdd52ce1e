/*
 * Passes quick-launch reads, deletes, saves and URL checks straight to QuickLaunchRepository
 * without changing them. This gives the presenter a single dependency behind
 * IQuickLaunchInteractor.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

import javax.inject.Inject;

public class QuickLaunchInteractor implements IQuickLaunchInteractor {

    private final QuickLaunchRepository repository;

    @Inject
    public QuickLaunchInteractor(QuickLaunchRepository repository) {
        this.repository = repository;
    }

    @Override
    public Flowable<List<UniqueWebPage>> getQuickLaunchListFlowable() {
        return repository.getAllQuickLaunch();
    }

    @Override
    public void deleteQuickLaunch(UniqueWebPage uniqueWebPage) {
        repository.deleteQuickLaunch(uniqueWebPage);
    }

    /**
     * With a page, the repository saves the new title and URL onto that existing entry. The
     * two-argument overload below adds a new entry instead.
     */
    @Override
    public void saveQuickLaunch(UniqueWebPage uniqueWebPage, String newTitle, String newURL) {
        repository.saveQuickLaunch(uniqueWebPage, newTitle, newURL);
    }

    @Override
    public void saveQuickLaunch(String newTitle, String newURL) {
        repository.addNewQuickLaunch(newTitle, newURL);
    }

    @Override
    public Completable validateUrl(String url) {
        return repository.validateUrl(url);
    }

}
