/*
 * Converts KodeFile records into VideoFileViewModel rows for the playlist. Each row gets the
 * file's id, name, size and a file Uri. Only files flagged as video also get a playback duration,
 * read from media metadata. The list method shares one MediaMetadataRetriever across every file in
 * the list.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.mg.kode.kodebrowser.data.model.KodeFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VideoFileModelConverter {

  private static VideoFileViewModel toViewModel(Context context, KodeFile file,
      MediaMetadataRetriever retriever) {
    VideoFileViewModel model = new VideoFileViewModel();
    model.setId(file.getId());
    model.setName(file.getName());
    model.setUri(Uri.fromFile(new File(file.getFilePath())));
    model.setFileSize(file.getLength());

    if (file.isVideo()) {
      try {
        retriever.setDataSource(context, Uri.fromFile(new File(file.getFilePath())));

        // Metadata duration is in milliseconds, and integer division keeps whole seconds, so
        // 125400 ms becomes 125.
        long duration = Long.parseLong(retriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        model.setDuration(duration);
      } catch (IllegalArgumentException e) {
        // Only IllegalArgumentException is caught here, and the row is still returned with its
        // duration left at 0.
        Timber.e("Couldn't read the file: %s", file.getFilePath());
      }
    }
    return model;
  }

  public static List<VideoFileViewModel> toViewModel(Context context, List<KodeFile> fileList) {

    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    List<VideoFileViewModel> models = new ArrayList<>();
    for (KodeFile file : fileList) {
      models.add(toViewModel(context, file, retriever));
    }

    return models;
  }
}
