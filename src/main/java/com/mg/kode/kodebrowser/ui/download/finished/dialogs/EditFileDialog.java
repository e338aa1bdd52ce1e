/*
 * Shows a single-line text field filled with the current name and returns the edited name to the
 * target fragment by calling its onActivityResult directly. The position and the starting name
 * travel in the fragment arguments that newInstance sets.
 */
package com.mg.kode.kodebrowser.ui.download.finished.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.mg.kode.kodebrowser.R;

/**
 * Renames a finished file. Save with a name that is not empty reaches the target fragment's
 * onActivityResult with request code REQUEST_RENAME, the file's ITEM_POSITION and the new
 * FILE_NAME.
 */
public class EditFileDialog extends DialogFragment {

  public static final int REQUEST_RENAME = 3478;

  private static final String ITEM_POSITION = "ITEM_POSITION";
  private static final String FILE_NAME = "FILE_NAME";

  public static EditFileDialog newInstance(int position, String fileName) {
    Bundle args = new Bundle();
    args.putInt(ITEM_POSITION, position);
    args.putString(FILE_NAME, fileName);
    EditFileDialog dialog = new EditFileDialog();
    dialog.setArguments(args);
    return dialog;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The field is built in code on every onCreateDialog call and starts from the argument name
    // each time.
    EditText input = new EditText(getContext());
    input.setSingleLine();
    input.setText(getArguments().getString(FILE_NAME));
    return new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Default)
        .setTitle(R.string.edit)
        .setView(input)
        .setPositiveButton(R.string.save, (dialog, which) -> {
          // Surrounding spaces are trimmed, so "  clip.mp4 " is sent as "clip.mp4".
          String newName = input.getText().toString().trim();
          // An empty or all-space name, or a missing target, sends nothing, and the dialog still
          // closes.
          if (getTargetFragment() != null && !TextUtils.isEmpty(newName)) {
            // Uses the same ITEM_POSITION key as the delete dialog and adds the new name under
            // FILE_NAME.
            Intent data = new Intent()
                .putExtra(ITEM_POSITION, getArguments().getInt(ITEM_POSITION))
                .putExtra(FILE_NAME, newName);
            getTargetFragment().onActivityResult(REQUEST_RENAME, Activity.RESULT_OK, data);
          }
        })
        .setNegativeButton(R.string.cancel, null)
        .create();
  }
}
