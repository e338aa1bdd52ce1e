package com.mg.kode.kodebrowser.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mg.kode.kodebrowser.R;

/**
 * Saves the current page to the bookmarks or to quick launch, with its title and URL as the user
 * edits them. A page that already is a bookmark can only go to quick launch.
 */
public class AddToDialog extends DialogFragment {

    private static final String TAG = "AddToDialog";

    private String title;
    private String url;
    private boolean bookmarkAlreadyExist;
    private Callback callback;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_to, null);
        EditText titleInput = view.findViewById(R.id.input_add_to_title);
        EditText urlInput = view.findViewById(R.id.input_add_to_url);
        RadioButton bookmarksOption = view.findViewById(R.id.option_add_to_bookmarks);
        RadioButton quickLaunchOption = view.findViewById(R.id.option_add_to_quick_launch);
        titleInput.setText(title);
        urlInput.setText(url);
        bookmarksOption.setEnabled(!bookmarkAlreadyExist);
        (bookmarkAlreadyExist ? quickLaunchOption : bookmarksOption).setChecked(true);

        return new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Default)
                .setTitle(R.string.add_to)
                .setView(view)
                .setPositiveButton(R.string.save, (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirmed(titleInput.getText().toString().trim(),
                                urlInput.getText().toString().trim(), quickLaunchOption.isChecked());
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancelled();
                    }
                })
                .create();
    }

    @Override
    public void onDestroyView() {
        // When the retained dialog's screen is recreated, its dialog is only hidden: this keeps the
        // hiding from removing the fragment once the new dialog shows.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public interface Callback {
        void onConfirmed(String title, String url, boolean isQL);

        void onCancelled();
    }

    public static class Builder {
        private String title;
        private String url;
        private Boolean bookmarkAlreadyExist;
        private Callback callback;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setIsBookmarkAlreadyExist(Boolean bookmarkAlreadyExist) {
            this.bookmarkAlreadyExist = bookmarkAlreadyExist;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public void show(FragmentManager manager) {
            AddToDialog dialog = new AddToDialog();
            dialog.title = title;
            dialog.url = url;
            dialog.bookmarkAlreadyExist = Boolean.TRUE.equals(bookmarkAlreadyExist);
            dialog.callback = callback;
            // Retained when the screen is recreated, so that these fields and the callback stay.
            dialog.setRetainInstance(true);
            dialog.show(manager, TAG);
        }
    }
}
