/*
 * Shows a non-cancellable dialog to add or edit a quick launch entry with a title and a URL.
 * newInstance passes the dialog title, name and URL as arguments. When the title equals the
 * edit_quicklaunch string, the URL field is locked. Placeholder Save and Cancel buttons are
 * created in onCreateDialog and get their real listeners in onResume. On Save, empty fields are
 * flagged, an unchanged URL is accepted as is, and a changed URL is validated through the
 * presenter when one is set. An accepted entry reaches the QuickLaunchDialogListener as trimmed
 * strings.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.utils.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class EditQuickLaunchDialogFragment extends DialogFragment {


    public static final String FRAGMENT_TAG = EditQuickLaunchDialogFragment.class.getName();
    private final static String ITEM_NAME = "itemName";
    private final static String ITEM_URL = "itemUrl";
    private final static String DIALOG_TITLE = "dialogTitle";
    private QuickLaunchDialogListener clickListener;
    private QuickLaunchSectionContract.QuickLaunchPresenter presenter;
    private EditText titleEditText;
    private EditText txtUrl;
    private TextInputLayout txtTitleHolder;
    private TextInputLayout txtUrlHolder;

    /**
     * The title argument does double duty. Besides labelling the dialog, it decides whether the
     * URL can be edited.
     */
    public static EditQuickLaunchDialogFragment newInstance(@NonNull String title, String name, String uRl) {
        Bundle args = new Bundle();
        args.putString(ITEM_NAME, name);
        args.putString(ITEM_URL, uRl);
        args.putString(DIALOG_TITLE, title);

        EditQuickLaunchDialogFragment fragment = new EditQuickLaunchDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every successful Save path ends here. It hides the keyboard, passes the trimmed title and
     * URL to the listener if one is set, then closes the dialog.
     */
    private void dismissDialog(AlertDialog alertDialog) {
        UIUtils.hideKeyboard(getActivity());

        if (clickListener != null)
            clickListener.onSaveClicked(titleEditText.getText().toString().trim(), txtUrl.getText().toString().trim());
        alertDialog.dismiss();
    }

    /**
     * The text is not trimmed, so a field holding only spaces counts as filled in here.
     */
    private boolean isEmpty(EditText et) {
        return et.getText().toString().isEmpty();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View addDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_quicklaunch, null);
        // Both the fragment and the AlertDialog are made non-cancellable, so back presses and
        // outside taps do not close the dialog. Only the buttons do.
        setCancelable(false);
        Bundle arg = getArguments();

        titleEditText = addDialogView.findViewById(R.id.et_quicklaunch_dialog_title);
        txtUrl = addDialogView.findViewById(R.id.et_quicklaunch_dialog_url);

        txtTitleHolder = addDialogView.findViewById(R.id.et_quicklaunch_dialog_title_holder);
        txtUrlHolder = addDialogView.findViewById(R.id.et_quicklaunch_dialog_url_holder);

        if (arg != null) {
            txtUrl.setText(arg.getString(ITEM_URL));
            titleEditText.setText(arg.getString(ITEM_NAME));
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Default)
                .setView(addDialogView)
                .setTitle(arg.getString(DIALOG_TITLE))
                .setCancelable(false)
                .create();

        // In edit mode the URL is greyed out and cannot be focused, clicked or edited, so only the
        // title can change.
        if (arg.getString(DIALOG_TITLE).equals(getString(R.string.edit_quicklaunch))) {
            txtUrl.setTextColor(getContext().getResources().getColor(R.color.hint_text_color));
            txtUrl.setFocusable(false);
            txtUrl.setClickable(false);
            txtUrl.setEnabled(false);
        }

        // real click handling is attached in onResume so the dialog does not close on failed validation
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.save), (dialog, which) -> {
        });

        // The Cancel placeholder only makes the dialog create the button. onResume looks the
        // button up and gives it its real behaviour.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> {

        });

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return alertDialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Setting the listeners directly on the Button views replaces the dialog's own handling,
        // which would dismiss the dialog on any press.
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure. An empty title is
                // reported before an empty URL, and only one error is set per tap.
                if (isEmpty(titleEditText)) {
                    txtTitleHolder.setError(getString(R.string.fill_field_msg));
                } else if (isEmpty(txtUrl)) {
                    txtUrlHolder.setError(getString(R.string.fill_field_msg));
                } else if (txtUrl.getText().toString().equalsIgnoreCase(getArguments().getString(ITEM_URL))) {
                    dismissDialog(dialog);
                } else {
                    if (presenter != null) {
                        // The validation result is observed on the main thread because both
                        // callbacks touch views. Completion saves and closes the dialog, while an
                        // error shows its message under the URL field and keeps the dialog open.
                        presenter.validateQuickLaunchFormURLInputField(txtUrl.getText().toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        () -> {
                                            dismissDialog(dialog);
                                        },
                                        (err) -> {
                                            txtUrlHolder.setError(err.getMessage());
                                        });
                    } else {
                        // With no presenter set, a changed URL is saved without validation.
                        dismissDialog(dialog);
                    }
                }

            }
        });


        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before closing so it does not stay up over the screen
                // underneath.
                UIUtils.hideKeyboard(getActivity());
                dialog.dismiss();
            }
        });

    }

    public void setDialogListener(QuickLaunchDialogListener listener) {
        clickListener = listener;
    }

    public void setPresenter(QuickLaunchSectionContract.QuickLaunchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Implemented by the caller to receive the trimmed title and URL once Save succeeds.
     */
    public interface QuickLaunchDialogListener {
        void onSaveClicked(String title, String url);

    }


}
