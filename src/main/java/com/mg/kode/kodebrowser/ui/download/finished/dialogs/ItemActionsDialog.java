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
 * The actions on one finished file. The chosen action comes back to the target fragment as the
 * request code of onActivityResult: 0 delete, 1 rename, 2 export; ITEM_POSITION says which file.
 */
public class ItemActionsDialog extends DialogFragment {

  private static final String ITEM_POSITION = "ITEM_POSITION";

  public static ItemActionsDialog createInstance(int position) {
    Bundle args = new Bundle();
    args.putInt(ITEM_POSITION, position);
    ItemActionsDialog dialog = new ItemActionsDialog();
    dialog.setArguments(args);
    return dialog;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Array order sets the request codes: index 0 delete, 1 rename, 2 export. Reordering it
    // changes which action the target runs.
    String[] actions = {getString(R.string.delete), getString(R.string.edit), getString(R.string.export)};
    return new AlertDialog.Builder(getContext())
        .setItems(actions, (dialog, which) -> {
          if (getTargetFragment() != null) {
            Intent data = new Intent().putExtra(ITEM_POSITION, getArguments().getInt(ITEM_POSITION));
            // which is the tapped index, passed on as the request code.
            getTargetFragment().onActivityResult(which, Activity.RESULT_OK, data);
          }
        })
        .create();
  }
}
