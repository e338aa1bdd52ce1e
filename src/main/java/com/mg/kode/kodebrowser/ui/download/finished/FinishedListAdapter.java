/*
 * Shows the presenter's filtered finished files as rows and keeps no list of its own: the count,
 * the binding and the click handling all go back to the presenter. An optional IndexAdListener
 * turns a clicked row's adapter position into a file index before the presenter gets it. The
 * filter runs over the presenter's current filtered list, hands its result back with setData, then
 * redraws every row.
 */
package com.mg.kode.kodebrowser.ui.download.finished;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the finished list, bound by the presenter. Its filter keeps the photos or the videos of
 * the loaded files ("photo", "video"; anything else keeps all) and hands them to the presenter.
 */
public class FinishedListAdapter extends RecyclerView.Adapter<FinishedListAdapter.ViewHolder> implements Filterable {

  private final Context context;
  private final FinishedContract.FinishedPresenter<?> presenter;
  /**
   * Optional; while it is null, adapter positions are used as file indexes unchanged.
   */
  private FinishedContract.IndexAdListener indexAdListener;

  public FinishedListAdapter(Context context, FinishedContract.FinishedPresenter<?> presenter) {
    this.context = context;
    this.presenter = presenter;
  }

  public void setAdIndexListener(FinishedContract.IndexAdListener indexAdListener) {
    this.indexAdListener = indexAdListener;
  }

  private int getRealIndex(int adapterPosition) {
    return indexAdListener != null ? indexAdListener.retrieveIndex(adapterPosition) : adapterPosition;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.finished_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    presenter.onBindFileItem(holder, position);
  }

  @Override
  public int getItemCount() {
    // The count is read from the presenter on every call, so a setData must be followed by a
    // notify call, as publishResults does.
    return presenter.getFilteredFilesCount();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        List<KodeFile> result = new ArrayList<>();
        // Iterates a copy, so the loop walks a fixed snapshot while performFiltering runs on the
        // filter's worker thread.
        for (KodeFile file : new ArrayList<>(presenter.getFilteredFiles())) {
          // For "photo" only images pass and for "video" only videos pass. Any other text lets
          // every file through, including a null constraint, which String.valueOf turns into
          // "null".
          if ("photo".equals(String.valueOf(constraint)) ? file.isImage()
              : !"video".equals(String.valueOf(constraint)) || file.isVideo()) {
            result.add(file);
          }
        }
        FilterResults results = new FilterResults();
        results.values = result;
        results.count = result.size();
        return results;
      }

      @SuppressWarnings("unchecked")
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // publishResults runs on the main thread, so the list change and the redraw that follows
        // happen in order with row binding.
        presenter.setData((List<KodeFile>) results.values);
        notifyDataSetChanged();
      }
    };
  }

  class ViewHolder extends RecyclerView.ViewHolder implements FinishedContract.FinishedViewItem {
    private final ImageView thumbnail;
    private final TextView title;
    private final TextView size;
    private final TextView duration;

    ViewHolder(View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.image_thumbnail);
      title = itemView.findViewById(R.id.label_name);
      size = itemView.findViewById(R.id.label_file_size);
      duration = itemView.findViewById(R.id.label_duration);
      // The position is read when the click happens, not when the row was bound, so it follows
      // rows that moved after binding.
      itemView.setOnClickListener(v -> presenter.onItemClick(getRealIndex(getAdapterPosition())));
      itemView.findViewById(R.id.button_option)
          .setOnClickListener(v -> presenter.onItemActionsClick(getRealIndex(getAdapterPosition())));
    }

    @Override
    public void setTitle(String text) {
      title.setText(text);
    }

    @Override
    public void setSize(String text) {
      size.setText(text);
    }

    @Override
    public void setDuration(String text) {
      duration.setText(text);
      // A null duration hides the label; both cases set the visibility because holders are
      // recycled between rows.
      duration.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setVideoThumbnail(String filePath) {
      // Cancels any Picasso load still pending for this view, so an image requested for an earlier
      // row cannot later overwrite the video frame.
      Picasso.get().cancelRequest(thumbnail);
      // The frame is decoded on the calling thread; a null result clears the image.
      thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND));
    }

    @Override
    public void setThumbnail(String filePath) {
      // fit() waits until the view has been measured, and Picasso replaces any earlier request
      // aimed at the same view.
      Picasso.get().load(new File(filePath)).fit().centerCrop().into(thumbnail);
    }
  }
}
