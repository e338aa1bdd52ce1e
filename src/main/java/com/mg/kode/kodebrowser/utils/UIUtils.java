package com.mg.kode.kodebrowser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class UIUtils {

    /**
     * Must be called on a thread with a Looper, such as the main thread.
     */
    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard from the activity's focused view, if there is one.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view there is nothing to hide.
        View view = activity.getCurrentFocus();
        if (view != null) {
            KeyboardUtils.hideKeyboardFrom(activity, view);
        }
    }
}
