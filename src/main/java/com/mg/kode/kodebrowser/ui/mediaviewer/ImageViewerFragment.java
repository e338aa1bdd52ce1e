/*
 * Shows one image from its uri with a name label. The uri and name live in the fragment's
 * arguments, so they survive recreation, and updateFileTitle changes both the stored name and the
 * label.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.squareup.picasso.Picasso;

/**
 * An image page with its name; a tap shows or hides the toolbar.
 */
public class ImageViewerFragment extends MediaViewerFragment {

  /**
   * Null until onCreateView has run.
   */
  private TextView nameLabel;

  public static ImageViewerFragment newInstance(Uri uri, String title) {
    ImageViewerFragment fragment = new ImageViewerFragment();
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
    View view = inflater.inflate(R.layout.fragment_image_page, container, false);
    ImageView image = view.findViewById(R.id.viewer_image);
    nameLabel = view.findViewById(R.id.label_name);
    nameLabel.setText(getTitle());
    // Picasso loads the image off the main thread and sets it when ready.
    Picasso.get().load(getUri()).into(image);
    image.setOnClickListener(v -> toggleToolbar2());
    return view;
  }

  public void updateFileTitle(String title) {
    // Writing the arguments keeps the new name when the view is built again.
    getArguments().putString("filename", title);
    // Before the view exists, only the arguments change.
    if (nameLabel != null) {
      nameLabel.setText(title);
    }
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
