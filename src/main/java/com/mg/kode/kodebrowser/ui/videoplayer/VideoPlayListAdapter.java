/*
 * Feeds the video playlist RecyclerView with VideoFileViewModel rows and inflates a separate
 * layout for the row at the current index. Each row's preview loads through a shared Picasso
 * instance whose request handler builds thumbnails from the video file. Row clicks go from the
 * ViewHolder back to this adapter, which maps the position through an optional IndexAdListener
 * before passing the index and model to the contract View. Callers replace the list with setItems,
 * move the highlight with setCurrentIndex, or swap one row with updateItem.
 */
package com.mg.kode.kodebrowser.ui.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.utils.StringFormatUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VideoPlayerContract
    .RecyclerViewClickListener {
  private static final int VIEW_TYPE_NORMAL = 0;

  private List<VideoFileViewModel> mItems = new ArrayList<>();
  private VideoPlayerContract.View mListener;

  /**
   * Built once from the application context and reused by every adapter instance, so all of them
   * share one Picasso with the video handler.
   */
  private static Picasso sPicasso;
  private Picasso mPicasso;
  /**
   * Position drawn with the current-item layout; a value outside the list matches no row.
   */
  private int mCurrentIndex;

  private static final int VIEW_TYPE_CURRENT = 1;
  private VideoPlayerContract.IndexAdListener indexAdListener;

  public VideoPlayListAdapter(Context context, VideoPlayerContract.View listener, int currentIndex) {
    this.mCurrentIndex = currentIndex;
    if (sPicasso == null) {
      sPicasso = new Picasso.Builder(context.getApplicationContext())
          .addRequestHandler(new VideoRequestHandler()).build();
    }
    this.mPicasso = sPicasso;
    this.mListener = listener;
  }

  public int getItemCount() {
    return this.mItems.size();
  }

  public int getItemViewType(int position) {
    // Returns 1, the value of VIEW_TYPE_CURRENT, for the current position and 0, VIEW_TYPE_NORMAL,
    // otherwise.
    return position != mCurrentIndex ? 0 : 1;
  }

  /**
   * Returns the backing list itself, so changes made through it trigger no adapter notification.
   */
  public List<VideoFileViewModel> getItems() {
    return this.mItems;
  }

  /**
   * Only the last row shows its bottom divider; with 5 items that is position 4.
   */
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((ViewHolder) holder).setup(mPicasso, mItems.get(position), position == mItems.size() - 1);
  }

  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
        viewType != 1 ? R.layout.video_play_list_item : R.layout.video_play_list_item_current,
        parent, false), this);
  }

  public void onViewClick(int adapterPosition) {

    // With an ad listener set, the clicked position is mapped to the index used in mItems. Without
    // one, the position is used as is.
    int realIndex = indexAdListener != null
        ? indexAdListener.retrieveIndex(adapterPosition)
        : adapterPosition;

    this.mListener.onVideoClick(realIndex, this.mItems.get(realIndex));
  }

  public void onViewOptionsClick(int adapterPosition) {
    int realIndex = indexAdListener != null
        ? indexAdListener.retrieveIndex(adapterPosition)
        : adapterPosition;

    this.mListener.onVideoOptionsClick(realIndex, this.mItems.get(realIndex));
  }

  public void setAdIndexListener(VideoPlayerContract.IndexAdListener indexAdListener) {
    this.indexAdListener = indexAdListener;
  }

  public void setCurrentIndex(int currentIndex) {
    this.mCurrentIndex = currentIndex;
    // A full refresh is needed because both the old and the new current rows change view type.
    notifyDataSetChanged();
  }

  public void setItems(List<VideoFileViewModel> models, int currentIndex) {
    this.mItems.clear();
    this.mItems.addAll(models);
    this.mCurrentIndex = currentIndex;
    notifyDataSetChanged();
  }

  /**
   * Replaces the row in place, so the list size and other positions stay the same; an index
   * outside the list makes remove throw.
   */
  public void updateItem(int index, VideoFileViewModel model) {
    mItems.remove(index);
    mItems.add(index, model);
    notifyItemChanged(index);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.divider_bottom)
    View mBottomDivider;
    @BindView(R.id.label_duration)
    TextView mDurationLabel;
    @BindView(R.id.label_file_size)
    TextView mFileSizeLabel;
    @BindView(R.id.label_name)
    TextView mNameLabel;
    @BindView(R.id.image_preview)
    ImageView mPreviewImage;
    @BindView(R.id.button_option)
    View optionsButton;
    private VideoPlayerContract.RecyclerViewClickListener mListener;

    public ViewHolder(View itemView, VideoPlayerContract.RecyclerViewClickListener listener) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
      optionsButton.setOnClickListener(this);
      mListener = listener;
    }

    /**
     * The row and its options button share this listener, and the view id decides which adapter
     * callback runs.
     */
    public void onClick(View V) {
      if (V.getId() == R.id.button_option) {
        mListener.onViewOptionsClick(getLayoutPosition());
      } else {
        this.mListener.onViewClick(getLayoutPosition());
      }
    }

    public void setup(Picasso picasso, VideoFileViewModel model, boolean displayBottomDivider) {
      mBottomDivider.setVisibility(displayBottomDivider ? View.VISIBLE : View.GONE);

      // Builds a uri such as video:/dir/clip.mp4, whose scheme makes Picasso route it to
      // VideoRequestHandler.
      picasso.load(VideoRequestHandler.getVideoScheme() + ":" + model.getUri().getPath()).into(mPreviewImage);

      mNameLabel.setText(model.getName());
      mDurationLabel.setText(StringFormatUtils.getDurationFromSeconds(model.getDuration()));
      mFileSizeLabel.setText(StringFormatUtils.getFileSizeFormatMb(model.getFileSize()));
    }
  }

  private static class VideoRequestHandler extends RequestHandler {
    private static String SCHEME_VIDEO = "video";

    public boolean canHandleRequest(Request data) {
      return SCHEME_VIDEO.equals(data.uri.getScheme());
    }

    static String getVideoScheme() {
      return SCHEME_VIDEO;
    }

    @Nullable
    public Result load(Request request, int networkPolicy) {
      // Extracts a frame from the file at the uri's path and reports it to Picasso as loaded from
      // disk.
      Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(), 1);
      return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
  }
}
