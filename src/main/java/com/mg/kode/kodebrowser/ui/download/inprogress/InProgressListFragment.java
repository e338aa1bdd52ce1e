/*
 * Lists the unfinished downloads. The presenter holds the files and the fragment only draws them:
 * the inline adapter asks the presenter for the count and for each row's binding. Progress refresh
 * runs only while the fragment is resumed, started in onResume and stopped in onPause. Each tick
 * arrives as onProgressAvailable, which asks the presenter to update, and each changed file comes
 * back as onFileProgress to redraw its row. The presenter is attached once the view exists and
 * detached before the view is torn down, so its callbacks land while recyclerView and noDownloads
 * are set.
 */
package com.mg.kode.kodebrowser.ui.download.inprogress;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.di.components.ActivityComponent;
import com.mg.kode.kodebrowser.ui.base.BaseFragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * The downloads that are not finished, with their progress, refreshed while the list shows, and
 * pause/resume and cancel per row.
 */
public class InProgressListFragment extends BaseFragment implements InProgressContract.InProgressView {

  @Inject
  InProgressContract.InProgressPresenter<InProgressContract.InProgressView> presenter;

  private RecyclerView recyclerView;
  private View noDownloads;
  /**
   * Holds no data; getItemCount and onBindViewHolder both go through the injected presenter.
   */
  private final RecyclerView.Adapter<ItemViewHolder> adapter = new RecyclerView.Adapter<ItemViewHolder>() {
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.in_progress_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
      presenter.onBindView(holder, position);
    }

    @Override
    public int getItemCount() {
      return presenter.getItemListCount();
    }
  };

  public static InProgressListFragment newInstance() {
    return new InProgressListFragment();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Injection must come before the adapter is attached, since the adapter reads the presenter on
    // its first layout.
    ActivityComponent activityComponent = getActivityComponent();
    if (activityComponent != null) {
      activityComponent.inject(this);
    }
    View view = inflater.inflate(R.layout.fragment_finished_downloads, container, false);
    recyclerView = view.findViewById(R.id.files_list);
    noDownloads = view.findViewById(R.id.no_downloads);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.onAttach(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.requestProgress();
  }

  @Override
  public void onPause() {
    // Updates stop before super.onPause, so no refresh reaches the view once it leaves the
    // foreground.
    presenter.stopProgressUpdate();
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    // Detached before the view goes, so the presenter stops calling back into views that are about
    // to be released.
    presenter.onDetach();
    super.onDestroyView();
  }

  /**
   * Cancels every download in the list.
   */
  public void clearAll() {
    presenter.clearAll();
    // The hint is shown at once instead of waiting for a callback from the presenter.
    showNoDownloadsHint(true);
  }

  public int getSizeList() {
    return presenter.getItemListCount();
  }

  @Override
  public void showNoDownloadsHint(boolean shouldShow) {
    noDownloads.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    recyclerView.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
    if (getActivity() != null) {
      // Makes the host activity rebuild its options menu each time the hint is shown or hidden.
      getActivity().invalidateOptionsMenu();
    }
  }

  @Override
  public void onDataLoaded(List<KodeFile> files) {
    // The list argument goes unused; the adapter rereads everything from the presenter.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onError(String message) {
    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void removeFileFromList(int position) {
    // The presenter must already have removed the file, so the count the adapter reads afterwards
    // is one less.
    adapter.notifyItemRemoved(position);
  }

  @Override
  public void onProgressAvailable() {
    presenter.updateFilesProgress();
  }

  @Override
  public void onFileComplete() {
    // Shows the hint once no download is left, for example when the count is 0 after the last file
    // completes.
    showNoDownloadsHint(presenter.getItemListCount() == 0);
  }

  @Override
  public void onFileProgress(KodeFile kodeFile) {
    int position = presenter.getPositionFromFileId(kodeFile.getId());
    // A negative position means no row has this file id, so nothing is redrawn.
    if (position >= 0) {
      adapter.notifyItemChanged(position);
    }
  }

  /**
   * Click listeners are attached only when setClickListeners is called, not in the constructor.
   */
  class ItemViewHolder extends RecyclerView.ViewHolder implements InProgressContract.InProgressItemView {
    private final ImageView icon;
    private final TextView name;
    private final ProgressBar progressBar;
    private final TextView size;
    private final TextView eta;
    private final TextView pauseResume;
    private final View cancel;

    ItemViewHolder(View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.image_icon);
      name = itemView.findViewById(R.id.label_name);
      progressBar = itemView.findViewById(R.id.progress_bar);
      size = itemView.findViewById(R.id.label_file_size);
      eta = itemView.findViewById(R.id.label_eta);
      pauseResume = itemView.findViewById(R.id.button_pause_resume);
      cancel = itemView.findViewById(R.id.button_cancel);
    }

    @Override
    public void setFileName(String fileName) {
      name.setText(fileName);
    }

    @Override
    public void setProgress(int progress) {
      progressBar.setProgress(progress);
    }

    @Override
    public void setCompletedSize(String completedSize) {
      size.setText(completedSize);
    }

    @Override
    public void setIcon(String filePath) {
      Picasso.get().load(new File(filePath)).fit().centerCrop().into(icon);
    }

    @Override
    public void setPauseAvailable(boolean pauseAvailable) {
      // true labels the button pause; false labels it resume.
      pauseResume.setText(pauseAvailable ? R.string.pause : R.string.resume);
    }

    @Override
    public void setEta(String text) {
      eta.setText(text);
    }

    @Override
    public void showError(boolean show) {
      // Both colors are set explicitly because a recycled holder keeps the last row's color.
      name.setTextColor(ContextCompat.getColor(itemView.getContext(), show ? R.color.reddish_pink : R.color.black));
    }

    @Override
    public void showPending(boolean show) {
      progressBar.setIndeterminate(show);
    }

    @Override
    public void setClickListeners() {
      // A true result, meaning the download was resumed, relabels the button pause; false relabels
      // it resume.
      pauseResume.setOnClickListener(v -> setPauseAvailable(presenter.onItemPauseResumeClick(getAdapterPosition())));
      cancel.setOnClickListener(v -> presenter.onItemCancelClick(getAdapterPosition()));
    }
  }
}
