/*
 * Shows a bottom sheet with three options for a history entry: open in new tab, add to quick
 * launch and delete from history. Callers set listeners through Builder and then call its show,
 * which creates the fragment, hands over the listeners and shows it. Binding in onCreateView
 * routes taps on the three rows to the handlers. Each handler calls its listener if one is set and
 * then dismisses the sheet.
 */
package com.mg.kode.kodebrowser.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.kode.kodebrowser.R;

public class HistoryOptionDialog extends BottomSheetDialogFragment {

    //<editor-fold desc="Fields">
    private View.OnClickListener mOpenInNewTabClickListener;
    /**
     * Set only by Builder.show; the null checks in the handlers cover a dialog that has no
     * listener.
     */
    private View.OnClickListener mAddToQuickLaunch;
    private View.OnClickListener mDeleteFromHistoryClickListener;

    //</editor-fold>

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned and the fragment framework adds it to
        // the dialog.
        View view = inflater.inflate(R.layout.dialog_history_option, container, false);
        // Wires clicks on the three row containers to the @OnClick handlers below; binding throws
        // if the layout lacks any of the three ids.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.container_open_in_new_tab)
    public void onOpenInNewTabClick(View view) {
        // The tapped row view is passed to the listener; with no listener the tap only closes the
        // sheet.
        if (mOpenInNewTabClickListener != null) {
            mOpenInNewTabClickListener.onClick(view);
        }
        // dismiss runs after the listener, so the sheet closes whether or not a listener handled
        // the tap.
        dismiss();
    }

    @OnClick(R.id.container_add_to_quick_launch)
    public void onAddToQuickLaunchClick(View view) {
        if (mAddToQuickLaunch != null) {
            mAddToQuickLaunch.onClick(view);
        }
        dismiss();
    }

    @OnClick(R.id.container_delete_from_history)
    public void onDeleteFromHistoryClick(View view) {
        if (mDeleteFromHistoryClickListener != null) {
            mDeleteFromHistoryClickListener.onClick(view);
        }
        dismiss();
    }

    //<editor-fold desc="Builder">
    public static class Builder {
        private View.OnClickListener mOpenInNewTabClickListener;
        private View.OnClickListener mAddToQuickLaunchClickListener;
        private View.OnClickListener mDeleteFromHistoryClickListener;

        public Builder setAddToQuickLaunchClickListener(View.OnClickListener addToQuickLaunchClickListener) {
            mAddToQuickLaunchClickListener = addToQuickLaunchClickListener;
            return this;
        }

        public Builder setDeleteFromHistoryClickListener(View.OnClickListener deleteFromHistoryClickListener) {
            mDeleteFromHistoryClickListener = deleteFromHistoryClickListener;
            return this;
        }

        public Builder setOpenInNewTabClickListener(View.OnClickListener openInNewTabClickListener) {
            mOpenInNewTabClickListener = openInNewTabClickListener;
            return this;
        }

        /**
         * Each call builds a new dialog with the listeners set at that moment, so later setter
         * calls do not affect a dialog already shown.
         */
        public void show(FragmentManager manager, String tag) {
            HistoryOptionDialog historyOptionDialog = new HistoryOptionDialog();
            historyOptionDialog.mOpenInNewTabClickListener = mOpenInNewTabClickListener;
            historyOptionDialog.mAddToQuickLaunch = mAddToQuickLaunchClickListener;
            historyOptionDialog.mDeleteFromHistoryClickListener = mDeleteFromHistoryClickListener;
            historyOptionDialog.show(manager, tag);
        }
    }
    //</editor-fold>
}
