/*
 * Wraps a PopupWindow built once from the options layout. show() records the page and drops the
 * popup below the anchor, and the edit and delete rows hand that page to the listener. Each show
 * replaces the page, so the rows act on the page from the latest show call.
 */
package com.mg.kode.kodebrowser.ui.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

/**
 * The edit and delete options shown under a long-pressed quick launch site.
 */
public class QuickLaunchPopupOptions {

    private final PopupWindow popupWindow;
    private UniqueWebPage webPage;
    private OptionsClickListener clickListener;

    public QuickLaunchPopupOptions(LayoutInflater inflater) {
        View content = inflater.inflate(R.layout.popup_quick_launch_options, null);
        // The final true makes the popup focusable, so it takes key input while shown.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content.findViewById(R.id.option_edit).setOnClickListener(v -> {
            // A row clicked while no listener is set does nothing.
            if (clickListener != null) {
                clickListener.onEditClicked(webPage);
            }
        });
        content.findViewById(R.id.option_delete).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onDeleteClicked(webPage);
            }
        });
    }

    public void setClickListener(OptionsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void show(View anchor, UniqueWebPage webPage) {
        this.webPage = webPage;
        popupWindow.showAsDropDown(anchor);
    }

    public void hide() {
        popupWindow.dismiss();
    }

    public boolean isVisible() {
        return popupWindow.isShowing();
    }

    public interface OptionsClickListener {
        void onDeleteClicked(UniqueWebPage webPage);

        void onEditClicked(UniqueWebPage webPage);
    }
}
