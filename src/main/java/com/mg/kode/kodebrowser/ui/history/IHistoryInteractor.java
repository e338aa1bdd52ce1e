/*
 * Operations HistoryPresenter needs: the history list as a Single, deleting by visit time and
 * clearing as Completables, and a synchronous quick-launch save.
 */
package com.mg.kode.kodebrowser.ui.history;

import com.mg.kode.kodebrowser.domain.model.HistoryModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface IHistoryInteractor {

    Single<List<HistoryModel>> getAllHistories();

    Completable deleteHistory(long visitedAtLong);

    Completable clearAllHistories();

    void saveToQuickLaunch(String title, String url);
}
