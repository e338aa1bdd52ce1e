/*
 * Drives the video player screen from a list of stored video ids or from a single remote URL.
 * setVideoIdsAndSelection picks the mode: a remote URL goes straight to the view, while ids are
 * loaded on an IO thread, converted to view models with the view's context, and delivered on the
 * main thread with the starting index. The loaded list and the current window index are shared
 * state; delete, rename and getVideoName index into that list, so they need a finished load.
 * Subscriptions are added to the base presenter's composite disposable.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.support.annotation.Nullable;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BasePresenter;
import com.mg.kode.kodebrowser.ui.file_system.ILoadMediaInteractor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class VideoPlayerPresenter extends BasePresenter<VideoPlayerContract.View> implements VideoPlayerContract.Presenter {

    private IVideoPlayerInteractor videoPlayerInteractor;
    private ILoadMediaInteractor loadMediaInteractor;
    /**
     * Ids passed to the last local-mode setVideoIdsAndSelection call; fetchVideosByIds reads them.
     */
    private List<Long> videoIds;
    /**
     * Null until the first successful load; every position argument below indexes into this list.
     */
    private List<VideoFileViewModel> videoModelList;

    /**
     * When non-null, this URL takes precedence over any ids. It has to be set before
     * setVideoIdsAndSelection, because it is only read there and on load errors.
     */
    @Nullable
    private String remoteVideoUrl;

    /**
     * Index into videoModelList of the video being shown, kept in step with the view by
     * setWindowSelection and deleteVideoFile.
     */
    private int currentWindowIndex = 0;

    @Inject
    public VideoPlayerPresenter(
            IVideoPlayerInteractor videoPlayerInteractor,
            ILoadMediaInteractor loadMediaInteractor) {
        this.videoPlayerInteractor = videoPlayerInteractor;
        this.loadMediaInteractor = loadMediaInteractor;
    }

    /**
     * subscribeOn makes both the lookup and the map step run on the IO scheduler, so the view's
     * context is read off the main thread. Only the result handlers run on the main thread.
     */
    private void fetchVideosByIds() {
        final VideoPlayerPresenter presenter = this;

        Disposable disposable = videoPlayerInteractor.getFilesByIds(videoIds)
                                                     .map(fileList ->
                                                             VideoFileModelConverter.toViewModel(
                                                                     presenter.getView()
                                                                              .getContext(),
                                                                     fileList))
                                                     .subscribeOn(Schedulers.io())
                                                     .observeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(
                                                             videoModels -> {
                                                                 presenter.videoModelList =
                                                                         videoModels;

                                                                 presenter.getView()
                                                                          .onVideoListLoaded(presenter.videoModelList,
                                                                                  currentWindowIndex);
                                                             },
                                                             t -> {
                                                                 // A load error is shown only if no remote URL is set
                                                                 // at the moment of failure.
                                                                 if (presenter.getRemoteVideoUrl() ==
                                                                         null) {
                                                                     presenter.getView()
                                                                              .showErrorInView(t);
                                                                 }
                                                             });
        // Registering the subscription lets it be disposed together with the presenter's other
        // work.
        getCompositeDisposable().add(disposable);
    }

    @Override
    public void deleteVideoFile(int position) {
        // Remembers the shown model before removal so its new index can be found. For example,
        // with [A, B, C] showing C (index 2), deleting position 0 leaves [B, C] and indexOf gives
        // 1. If the deleted item is the shown one, indexOf returns -1 and that value is passed to
        // the view.
        final VideoFileViewModel currentModel = videoModelList.get(currentWindowIndex);
        // The delete request is issued before the item leaves the local list, and nothing waits
        // for it to finish.
        loadMediaInteractor.deleteFile(videoModelList.get(position)
                                                     .getId());
        videoModelList.remove(position);

        currentWindowIndex = videoModelList.indexOf(currentModel);

        // Once the last video is removed the screen closes instead of showing an empty player.
        if (videoModelList.size() == 0) {
            getView().close();
        } else {
            getView().onVideoRemoved(videoModelList, position, currentWindowIndex);
        }
    }

    @Nullable
    public String getRemoteVideoUrl() {
        return remoteVideoUrl;
    }

    public String getVideoName(int position) {
        return videoModelList.get(position)
                             .getName();
    }

    @Override
    public int getWindowSelection() {
        return currentWindowIndex;
    }

    @Override
    public void renameVideoFile(int position, String fileName) {
        // The name is changed on the shared model right away. The view is notified only from the
        // interactor's completion callback, with that same model.
        final VideoFileViewModel fileModel = videoModelList.get(position);
        fileModel.setName(fileName);

        final VideoPlayerPresenter presenter = this;

        loadMediaInteractor.renameFile(videoModelList.get(position)
                                                     .getId(),
                fileName,
                () -> presenter.getView()
                               .onVideoRenamed(fileModel, position));
    }

    public void setRemoteVideoUrl(@Nullable String remoteVideoUrl) {
        this.remoteVideoUrl = remoteVideoUrl;
    }

    @Override
    public void setVideoIdsAndSelection(List<Long> videoIds, int windowSelection) {
        // Three cases. A non-null empty list with no URL is an error. Any remote URL plays
        // remotely, whatever the ids are. Otherwise, including null ids, the ids and selection are
        // stored and a load starts.
        if (videoIds != null && videoIds.isEmpty() && getRemoteVideoUrl() == null) {
            getView().showErrorInView(
                    new Throwable(getView().getContext()
                                           .getString(R.string.error_could_not_load_video)));
        } else if (getRemoteVideoUrl() != null) {
            getView().playRemoteVideo(getRemoteVideoUrl());
        } else {
            this.videoIds = videoIds;
            this.currentWindowIndex = windowSelection;

            fetchVideosByIds();
        }
    }

    @Override
    public void setWindowSelection(int windowSelection) {
        // Stores the index and also pushes it back to the view, so the view's own selection
        // follows the presenter's.
        this.currentWindowIndex = windowSelection;
        getView().setWindowSelection(currentWindowIndex);
    }
}
