/*
 * Dagger members injector for VideoPlayerActivity: it writes the activity's package-visible
 * presenter field. injectMembers asks the Provider for a presenter on each call, while the static
 * injectPresenter lets a caller set one it already holds.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoPlayerActivity_MembersInjector implements MembersInjector<VideoPlayerActivity> {
  private final Provider<VideoPlayerContract.Presenter> presenterProvider;

  public VideoPlayerActivity_MembersInjector(Provider<VideoPlayerContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VideoPlayerActivity> create(Provider<VideoPlayerContract.Presenter> presenterProvider) {
    return new VideoPlayerActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VideoPlayerActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(VideoPlayerActivity instance, VideoPlayerContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
