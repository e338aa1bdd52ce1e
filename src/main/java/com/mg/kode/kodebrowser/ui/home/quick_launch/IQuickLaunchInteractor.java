/*
 * Declares the quick launch operations a presenter can call. It can stream the saved pages as a
 * Flowable, add, replace or delete an entry, and check a URL through a Completable that completes
 * or errors.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public interface IQuickLaunchInteractor {
    Flowable<List<UniqueWebPage>> getQuickLaunchListFlowable();
    void saveQuickLaunch(String title, String url);
    void saveQuickLaunch(UniqueWebPage oldItem, String title, String url);
    void deleteQuickLaunch(UniqueWebPage quickLaunch);
    Completable validateUrl(String url);
}
