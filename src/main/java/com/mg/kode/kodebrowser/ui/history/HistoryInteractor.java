/*
 * Reads history from HistoriesRepository and converts each History into a HistoryModel. Delete and
 * clear are passed through as the repository's Completables. saveToQuickLaunch is the one call
 * that returns nothing, and it writes to QuickLaunchRepository.
 */
package com.mg.kode.kodebrowser.ui.history;

import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.data.model.History;
import com.mg.kode.kodebrowser.domain.model.HistoryModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * History from HistoriesRepository as HistoryModels; a page added to quick launch goes to
 * QuickLaunchRepository.
 */
public class HistoryInteractor implements IHistoryInteractor {

    private final HistoriesRepository historiesRepository;
    private final QuickLaunchRepository quickLaunchRepository;

    @Inject
    public HistoryInteractor(HistoriesRepository historiesRepository, QuickLaunchRepository quickLaunchRepository) {
        this.historiesRepository = historiesRepository;
        this.quickLaunchRepository = quickLaunchRepository;
    }

    @Override
    public Single<List<HistoryModel>> getAllHistories() {
        // The conversion runs inside the Single's map on each emitted list; order is kept, and an
        // empty list gives an empty list.
        return historiesRepository.getAllHistories().map(histories -> {
            List<HistoryModel> models = new ArrayList<>();
            for (History history : histories) {
                // The arguments go in the order visit time, title, URL, favicon URL.
                models.add(new HistoryModel(history.getVisitedAt(), history.getTitle(), history.getUrl(), history.getFaviconUrl()));
            }
            return models;
        });
    }

    @Override
    public Completable deleteHistory(long visitedAtLong) {
        return historiesRepository.deleteHistory(visitedAtLong);
    }

    @Override
    public Completable clearAllHistories() {
        return historiesRepository.clearAllHistories();
    }

    @Override
    public void saveToQuickLaunch(String title, String url) {
        // Called directly with no Rx type returned, so the caller cannot observe when or whether
        // the save completes.
        quickLaunchRepository.addNewQuickLaunch(title, url);
    }
}
