package com.mg.kode.kodebrowser.ui.mediaviewer;

import io.reactivex.Completable;

/**
 * Edits of the media viewer's files; each runs when subscribed.
 */
public interface IMediaViewerInteractor {

    /**
     * Takes the file's path, whereas renameFile takes its id.
     */
    Completable deleteFile(String path);

    Completable renameFile(long fileId, String name);
}
