/*
 * Contract for reading, deleting and renaming finished downloads stored as KodeFile records, with
 * reads returned as RxJava Singles.
 */
package com.mg.kode.kodebrowser.ui.file_system;

import com.mg.kode.kodebrowser.data.model.KodeFile;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface ILoadMediaInteractor {

    /**
     * sort is an integer code chosen by the implementation; unknown codes fall back to an unsorted
     * list.
     */
    Single<List<KodeFile>> getAllFinished(int sort);

    Single<List<KodeFile>> loadFilesBySizeInDescendingOrder();

    Single<Map<Integer, List<KodeFile>>> loadFilesByType();

    Single<Map<Long, Long>> loadMediaFilesDuration(List<KodeFile> mediaFiles);

    void deleteAllFinished();

    void deleteAll();

    void deleteFile(long id);

    void renameFile(long id, String name, Runnable runnable);
}
