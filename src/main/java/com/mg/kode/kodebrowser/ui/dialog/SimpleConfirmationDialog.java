/*
 * Builds an alert dialog whose title, message and two button texts come from values the
 * newInstance factories pack into the fragment arguments, and reports a positive choice to the
 * host. The host is reached through IConfirmationCallback when the attached context implements it,
 * and otherwise through the target fragment's onActivityResult. The optional theme resource id
 * lives in a field, so it is written to saved state and read back in onCreateDialog. The negative
 * button only dismisses.
 */
package com.mg.kode.kodebrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class SimpleConfirmationDialog extends DialogFragment {

    //<editor-fold desc="Constants">
    public static final String TAG = "SimpleConfirmationDialog";
    /**
     * Passed as resultCode to the target fragment's onActivityResult on confirmation, together
     * with a null data Intent.
     */
    public static final int RESULT_CODE = 353535;

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE_BTN_TXT = "positive_btn_txt";
    private static final String KEY_NEGATIVE_BTN_TXT = "negative_btn_txt";
    /**
     * Stored with the strings and handed back unchanged on confirmation, so one host can tell
     * several confirmations apart.
     */
    private static final String KEY_ACTION_REQUEST_CODE = "action_request_code";
    private static final String KEY_EXTRA_ARGS = "extra_arguments";

    /**
     * Saved-state key for themeResId, which is not in the arguments bundle.
     */
    private static final String STATE_THEME_RES_ID = "STATE_THEME_RES_ID";

    //</editor-fold>

    //<editor-fold desc="Fields">
    private IConfirmationCallback mCallback;
    /**
     * 0 means no explicit theme, and then onCreateDialog builds with the context's default alert
     * dialog theme.
     */
    private int themeResId;

    //</editor-fold>

    //<editor-fold desc="Factory">
    public static SimpleConfirmationDialog newInstance(Context context,
                                                       @StringRes int title,
                                                       @StringRes int message,
                                                       @StringRes int positiveButtonText,
                                                       @StringRes int negativeButtonText,
                                                       int actionRequestCode) {
        // Defaults: themeResId 0 selects the default theme, and a null extraArgs means
        // onActionConfirmed receives a null Bundle.
        return newInstance(context, title, message, positiveButtonText, negativeButtonText, actionRequestCode, 0, null);
    }

    public static SimpleConfirmationDialog newInstance(Context context,
                                                       @StringRes int title,
                                                       @StringRes int message,
                                                       @StringRes int positiveButtonText,
                                                       @StringRes int negativeButtonText,
                                                       int actionRequestCode,
                                                       int themeResId,
                                                       Bundle extraArgs) {
        // String resource ids are resolved with the caller's context, so the arguments hold plain
        // strings; an unknown id throws from getString.
        String safeTitle = context.getString(title);
        String safeMessage = context.getString(message);
        String safePositiveButtonText = context.getString(positiveButtonText);
        String safeNegativeButtonText = context.getString(negativeButtonText);
        return newInstance(safeTitle, safeMessage, safePositiveButtonText, safeNegativeButtonText, actionRequestCode, themeResId, extraArgs);
    }

    public static SimpleConfirmationDialog newInstance(String safeTitle,
                                                       String safeMessage,
                                                       String safePositiveButtonText,
                                                       String safeNegativeButtonText,
                                                       int actionRequestCode,
                                                       int themeResId,
                                                       Bundle extraArgs) {
        // Strings and the request code go into the arguments, which the fragment framework keeps
        // across recreation; themeResId goes into the field instead and relies on
        // onSaveInstanceState.
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, safeTitle);
        args.putString(KEY_MESSAGE, safeMessage);
        args.putString(KEY_POSITIVE_BTN_TXT, safePositiveButtonText);
        args.putString(KEY_NEGATIVE_BTN_TXT, safeNegativeButtonText);
        args.putInt(KEY_ACTION_REQUEST_CODE, actionRequestCode);
        args.putBundle(KEY_EXTRA_ARGS, extraArgs);

        SimpleConfirmationDialog dialog = new SimpleConfirmationDialog();
        dialog.themeResId = themeResId;
        dialog.setArguments(args);

        return dialog;
    }
    //</editor-fold>

    //<editor-fold desc="Lifecycle">
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context that implements the interface becomes the callback; otherwise
        // mCallback stays null and confirmation falls back to the target fragment.
        if (context instanceof IConfirmationCallback) {
            mCallback = ((IConfirmationCallback) context);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated instance starts with the field at 0, so the saved value is restored before
        // the builder is chosen; a dialog created with a theme keeps that theme after a
        // configuration change.
        if (savedInstanceState != null) {
            themeResId = savedInstanceState.getInt(STATE_THEME_RES_ID);
        }

        AlertDialog.Builder builder;

        if (themeResId != 0) {
            builder = new AlertDialog.Builder(getContext(), themeResId);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }
        return builder
                .setTitle(getArguments().getString(KEY_TITLE))
                .setMessage(getArguments().getString(KEY_MESSAGE))
                .setPositiveButton(getArguments().getString(KEY_POSITIVE_BTN_TXT), (dialog, which) -> {
                    // The callback takes priority, and a target fragment is then not told.
                    // Example: with a callback, request code 7 and an extras Bundle reach
                    // onActionConfirmed(7, extras); without one, a target fragment set with
                    // request code 7 gets onActivityResult(7, RESULT_CODE, null).
                    if (mCallback != null) {
                        int requestCode = getArguments().getInt(KEY_ACTION_REQUEST_CODE);
                        Bundle extraArgs = getArguments().getBundle(KEY_EXTRA_ARGS);
                        mCallback.onActionConfirmed(requestCode, extraArgs);
                    } else {
                        // With neither a callback nor a target fragment, the tap only dismisses.
                        if (getTargetFragment() != null) {
                            getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE, null);
                        }
                    }
                    // Dismissal follows the notification in every branch.
                    dismiss();
                })
                .setNegativeButton(getArguments().getString(KEY_NEGATIVE_BTN_TXT), (dialog, which) -> dismiss())
                .create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the dialog no longer points at the host once detached; onAttach
        // sets it again on the next attach.
        mCallback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_THEME_RES_ID, themeResId);
        super.onSaveInstanceState(outState);
    }

    //</editor-fold>

    //<editor-fold desc="Other">
    public interface IConfirmationCallback {
        /**
         * requestCode is the actionRequestCode given to newInstance, and extraArgs is the Bundle
         * given there, or null.
         */
        void onActionConfirmed(int requestCode, Bundle extraArgs);
    }
    //</editor-fold>
}
