/*
 * Builds a lazy RxJava Single that looks up each id through the database's file DAO when
 * subscribed.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import com.mg.kode.kodebrowser.data.local.KodeDatabase;
import com.mg.kode.kodebrowser.data.model.KodeFile;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the files in the order of the ids; ids without a row are left out.
 */
public class VideoPlayerInteractor implements IVideoPlayerInteractor {

  private final KodeDatabase database;

  @Inject
  public VideoPlayerInteractor(KodeDatabase database) {
    this.database = database;
  }

  @Override
  public Single<List<KodeFile>> getFilesByIds(List<Long> ids) {
    // fromCallable defers the queries until subscription and runs them on whatever scheduler the
    // subscriber picks.
    return Single.fromCallable(() -> {
      List<KodeFile> files = new ArrayList<>();
      for (Long id : ids) {
        KodeFile file = database.kodeFileDao().getFileById(id);
        // Missing rows shrink the result, so its indices need not match those of the ids: for ids
        // 4, 7 and 9 with no row for 7, the list holds the files for 4 and 9.
        if (file != null) {
          files.add(file);
        }
      }
      return files;
    });
  }
}
