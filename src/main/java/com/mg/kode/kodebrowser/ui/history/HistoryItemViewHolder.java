/*
 * Shows one history entry in a RecyclerView row and sends its clicks to a HistoryContract.View
 * callback. The constructor binds the views, bindWith fills them and stores the model, and both
 * click handlers read that stored model, so bindWith must run before any click. The options button
 * opens a HistoryOptionDialog whose three actions also call back into the view.
 */
package com.mg.kode.kodebrowser.ui.history;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.dialog.HistoryOptionDialog;
import com.mg.kode.kodebrowser.ui.model.HistoryViewModel;
import com.mg.kode.kodebrowser.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HistoryItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image_fav)
    ImageView mFavImage;
    @BindView(R.id.label_title)
    TextView mTitleLabel;
    @BindView(R.id.label_url)
    TextView mUrlLabel;

    private HistoryViewModel mData;
    private FragmentManager mFragmentManager;

    private HistoryContract.View mCallback;

    public HistoryItemViewHolder(FragmentManager fragmentManager, View itemView, HistoryContract.View callback) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mFragmentManager = fragmentManager;
        mCallback = callback;
    }

    public void bindWith(HistoryViewModel historyModel) {
        mData = historyModel;
        // Reset to the default icon first so a recycled row never keeps the previous entry's
        // favicon while the new one loads or if loading fails.
        mFavImage.setImageResource(R.drawable.ic_default_fav_icon);
        if (!TextUtils.isEmpty(historyModel.getFaviconUrl())) {
            Picasso.get().load(historyModel.getFaviconUrl()).into(mFavImage);
        } else {
            // Without a favicon URL an icon is built from the page URL on the computation
            // scheduler and set on the main thread; an error leaves the default icon in place.
            Single
                    .fromCallable(() -> ImageUtils.createIconForSite(historyModel.getUrl()))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        mFavImage.setImageBitmap(bitmap);
                    }, throwable -> {
                        // do nothing
                    });
        }
        mTitleLabel.setText(historyModel.getTitle());
        mUrlLabel.setText(historyModel.getUrl());
    }

    @OnClick(R.id.container_history)
    public void onHistoryClick() {
        mCallback.onOpenUrl(mData);
    }

    @OnClick(R.id.button_option)
    public void onOptionClick() {
        new HistoryOptionDialog.Builder()
                .setOpenInNewTabClickListener(v -> mCallback.onOpenUrlInNewTab(mData))
                .setAddToQuickLaunchClickListener(v -> mCallback.onAddToQuickLaunch(mData))
                .setDeleteFromHistoryClickListener(v -> mCallback.onDeleteFromHistory(getAdapterPosition(), mData))
                .show(mFragmentManager, String.valueOf(mData.getVisitedAt()));
    }

}
