/*
 * Builds a viewer page whose whole view is a text naming the file. The uri and name travel in the
 * fragment's arguments and are read back through getUri and getTitle.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;

/**
 * The page of a file whose type is not known: it says that the file can't be shown.
 */
public class FileIsCorruptedViewerFragment extends MediaViewerFragment {

  /**
   * Use this rather than the constructor: the getters read the arguments and would fail on a
   * fragment created without them.
   */
  public static FileIsCorruptedViewerFragment newInstance(Uri uri, String title) {
    FileIsCorruptedViewerFragment fragment = new FileIsCorruptedViewerFragment();
    Bundle args = new Bundle();
    args.putParcelable("uri", uri);
    args.putString("filename", title);
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // The layout's root must be a TextView, or this cast fails.
    TextView view = (TextView) inflater.inflate(R.layout.fragment_file_corrupted, container, false);
    // The file name fills the string's placeholder.
    view.setText(getString(R.string.file_is_corrupted, getTitle()));
    view.setOnClickListener(v -> toggleToolbar2());
    return view;
  }

  @Override
  protected Uri getUri() {
    return getArguments().getParcelable("uri");
  }

  @Override
  protected String getTitle() {
    return getArguments().getString("filename");
  }
}
