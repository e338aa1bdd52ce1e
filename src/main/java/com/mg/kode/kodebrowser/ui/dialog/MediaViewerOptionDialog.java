/*
 * Shows a bottom sheet offering edit and delete for a media item and reports the choice through a
 * Callback set by Builder. Builder.show creates the fragment, hands it the callback and shows it
 * with the class's simple name as tag. After the first layout pass the sheet is forced fully
 * expanded with a zero peek height. Each option calls the callback if one is present and then
 * dismisses.
 */
package com.mg.kode.kodebrowser.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.kode.kodebrowser.R;

public class MediaViewerOptionDialog extends BottomSheetDialogFragment {

    //<editor-fold desc="Fields">
    private Callback mCallback;

    //</editor-fold>

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_media_viewer_option, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.container_delete)
    public void onDeleteClick() {
        if (mCallback != null) {
            // The callback runs before dismiss; with no callback the tap only closes the sheet.
            mCallback.onDeleteClicked();
        }
        dismiss();
    }

    @OnClick(R.id.container_edit)
    public void onEditClick() {
        if (mCallback != null) {
            mCallback.onEditClicked();
        }
        dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expanding waits for a layout pass, when the content sits inside the dialog's
        // design_bottom_sheet frame that BottomSheetBehavior.from needs.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // STATE_EXPANDED shows the whole sheet at once; with a peek height of 0 the
                // collapsed state has no visible height.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setPeekHeight(0);
                // Removing the listener makes this run on the first layout pass only, so later
                // layout passes do not force the sheet back to expanded.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    //<editor-fold desc="Builder">
    public static class Builder {
        private Callback mCallback;

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Uses the class's simple name as the fragment tag, so callers cannot choose one.
         */
        public void show(FragmentManager manager) {
            MediaViewerOptionDialog fragment = new MediaViewerOptionDialog();
            fragment.mCallback = mCallback;
            fragment.show(manager, MediaViewerOptionDialog.class.getSimpleName());
        }
    }
    //</editor-fold>

    //<editor-fold desc="Other">
    public interface Callback {
        /**
         * Both methods are called from the click handlers on the UI thread, just before the sheet
         * is dismissed.
         */
        void onDeleteClicked();

        void onEditClicked();
    }
    //</editor-fold>
}
