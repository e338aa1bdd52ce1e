/*
 * Asynchronously loads KodeFile records for the given ids and emits them once through an RxJava
 * Single.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import com.mg.kode.kodebrowser.data.model.KodeFile;

import io.reactivex.Single;

import java.util.List;

public interface IVideoPlayerInteractor {

  Single<List<KodeFile>> getFilesByIds(List<Long> ids);
}
