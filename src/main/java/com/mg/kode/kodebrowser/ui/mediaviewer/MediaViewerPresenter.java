/*
 * Connects the media viewer screen to storage. Delete and rename run on the io scheduler and
 * report on the main thread, and their subscriptions go into the base presenter's composite
 * disposable. Finished downloads are loaded, filtered by media kind and passed to the view.
 * Download requests are handed to the browser interactor.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.net.Uri;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.download.finished.FilterAndSort;
import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;
import com.mg.kode.kodebrowser.ui.home.browser.BrowserInteractor;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class MediaViewerPresenter extends BasePresenter<MediaViewerContract.View> implements MediaViewerContract.Presenter{

    private MediaViewerInteractor mInteractor;
    private BrowserInteractor mBrowserInteractor;
    private ILoadMediaInteractor mLoadMediaInteractor;


    @Inject
    public MediaViewerPresenter(MediaViewerInteractor mediaViewerInteractor , BrowserInteractor browserInteractor, ILoadMediaInteractor loadMediaInteractor) {
        mInteractor = mediaViewerInteractor;
        mBrowserInteractor = browserInteractor;
        mLoadMediaInteractor = loadMediaInteractor;
    }

    /**
     * The filter video keeps only video files and photo keeps only images, each in a new list; any
     * other value returns the input list itself, unfiltered. A null filter throws, because a
     * switch on a String calls hashCode.
     */
    private List<KodeFile> getFilesByFilter(List<KodeFile> files, String filter) {
        List<KodeFile> result = new ArrayList<>();
        switch (filter) {
            case "video":
                for (KodeFile kodeFile : files) {
                    if (kodeFile.isVideo()) {
                        result.add(kodeFile);
                    }
                }
                return result;
            case "photo":
                for (KodeFile kodeFile : files) {
                    if (kodeFile.isImage()) {
                        result.add(kodeFile);
                    }
                }
                return result;
        }
        return files;
    }

    @Override
    public void deleteKodeFile(String path) {
        // Success needs no view update; an error is shown in the view.
        Disposable disposable = mInteractor.deleteFile(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, e ->
                        getView().showErrorInView(e));

        getCompositeDisposable().add(disposable);
    }

    @Override
    public void renameKodeFile(long id, String fileName) {
        // On success the view gets the id and the new name so it can update its own copy.
        Disposable d = mInteractor.renameFile(id, fileName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> getView().updateName(id, fileName), e ->
                        getView().showErrorInView(e));

        getCompositeDisposable().add(d);
    }

    @Override
    public Single<List<KodeFile>> getAllFinished(FilterAndSort filterAndSort, List<Uri> uris, Bundle savedInstanceState, String title) {
        // Results reach the view through loadFiles, not through the returned Single; getView is
        // checked before each call because the result may arrive after the view detaches.
        mLoadMediaInteractor.getAllFinished(filterAndSort.getSort())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    // Records the raw and filtered counts as Crashlytics keys, which are attached
                    // to any later crash report.
                    Crashlytics.setInt("filesSingle",files.size());
                    List<KodeFile> filteredFiles = getFilesByFilter(files, filterAndSort.getFilter());

                    Crashlytics.setInt("filesResult",filteredFiles.size());
                    if (getView() != null) {
                        getView().loadFiles(filteredFiles, uris, savedInstanceState, title);
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().showErrorInView(e);
                    }
                });
        return null;
    }

    @Override
    public void onAttach(MediaViewerContract.View view) {
        super.onAttach(view);
        Timber.d("onAttach() called with: view = [" + view + "]");
    }

    @Override
    public void startDownload(String url, String mFileName) {
        mBrowserInteractor.startDownload(url, mFileName);
    }
}
