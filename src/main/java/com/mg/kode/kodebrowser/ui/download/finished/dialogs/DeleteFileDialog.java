/*
 * Builds a yes/cancel confirmation that names the file. The position and the name are carried in
 * the fragment arguments, so they survive recreation of the dialog. Only the yes button reports
 * back, by calling onActivityResult on the target fragment directly.
 */
package com.mg.kode.kodebrowser.ui.download.finished.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.mg.kode.kodebrowser.R;

/**
 * Asks before a finished file is deleted. A yes reaches the target fragment's onActivityResult with
 * request code REQUEST_DELETE and the file's ITEM_POSITION.
 */
public class DeleteFileDialog extends DialogFragment {

  /**
   * The target tells this result apart from the other dialogs' results by this request code.
   */
  public static final int REQUEST_DELETE = 2233;

  private static final String ITEM_POSITION = "ITEM_POSITION";
  private static final String FILE_NAME = "FILE_NAME";

  public static DeleteFileDialog newInstance(int position, String fileName) {
    Bundle args = new Bundle();
    args.putInt(ITEM_POSITION, position);
    args.putString(FILE_NAME, fileName);
    DeleteFileDialog dialog = new DeleteFileDialog();
    dialog.setArguments(args);
    return dialog;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Default)
        .setTitle(R.string.delete)
        .setMessage(getString(R.string.confirm_delete_file, getArguments().getString(FILE_NAME)))
        .setPositiveButton(R.string.yes, (dialog, which) -> {
          // Without a target fragment the yes button only closes the dialog.
          if (getTargetFragment() != null) {
            // The extra key matches the argument key, so the target reads the position with the
            // same ITEM_POSITION string.
            Intent data = new Intent().putExtra(ITEM_POSITION, getArguments().getInt(ITEM_POSITION));
            getTargetFragment().onActivityResult(REQUEST_DELETE, Activity.RESULT_OK, data);
          }
        })
        .setNegativeButton(R.string.cancel, null)
        .create();
  }
}
