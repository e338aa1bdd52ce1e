/*
 * Wraps the file table's delete and rename calls in Completables so the presenter can run them on
 * a background scheduler.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.local.dao.KodeFileDao;

import io.reactivex.Completable;

import javax.inject.Inject;

public class MediaViewerInteractor implements IMediaViewerInteractor {

    private KodeFileDao mKodeFileDao;

    @Inject
    public MediaViewerInteractor(KodeDatabase kodeDatabase) {
        mKodeFileDao = kodeDatabase.kodeFileDao();
    }

    @Override
    public Completable deleteFile(String path) {
        // fromRunnable defers the DAO call until subscription, so nothing is deleted unless the
        // result is subscribed to.
        return Completable.fromRunnable(() -> mKodeFileDao.delete(path));
    }

    @Override
    public Completable renameFile(long fileId, String name) {
        return Completable.fromRunnable(() -> mKodeFileDao.rename(fileId, name));
    }

}
