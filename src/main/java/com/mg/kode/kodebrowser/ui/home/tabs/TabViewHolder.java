/*
 * Binds one tab's model to a card and sends the card's clicks, by adapter position, back to the
 * tabs view that was given when the holder was created.
 */
package com.mg.kode.kodebrowser.ui.home.tabs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;
import com.mg.kode.kodebrowser.utils.StringUtils;

/**
 * One tab card: the page preview and title; a tap opens the tab, the close button closes it.
 */
public class TabViewHolder extends RecyclerView.ViewHolder {

    private final ImageView previewImage;
    private final TextView titleLabel;

    public TabViewHolder(View itemView, TabsContract.View tabsView) {
        super(itemView);
        previewImage = itemView.findViewById(R.id.image_tab_preview);
        titleLabel = itemView.findViewById(R.id.label_tab_title);
        itemView.setOnClickListener(v -> {
            // The position is NO_POSITION while the card is being removed or rebound, so a click
            // at that moment is dropped instead of being reported as -1.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                tabsView.onTabClicked(getAdapterPosition());
            }
        });
        itemView.findViewById(R.id.button_close_tab).setOnClickListener(v -> {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                tabsView.onTabCloseClicked(getAdapterPosition());
            }
        });
    }

    public void bindWith(TabViewModel model) {
        // The title falls back to the URL, then to the new-tab string. A tab with an empty title
        // but a set URL shows its URL, and a tab with neither shows the new-tab string.
        if (!StringUtils.isEmptyPageTitle(model.getTitle())) {
            titleLabel.setText(model.getTitle());
        } else if (!StringUtils.isEmptyPageUrl(model.getUrl())) {
            titleLabel.setText(model.getUrl());
        } else {
            titleLabel.setText(R.string.new_tab_title);
        }
        // The preview is set even when it is null, which clears any bitmap left over from a
        // recycled card.
        previewImage.setImageBitmap(model.getPreview());
    }
}
