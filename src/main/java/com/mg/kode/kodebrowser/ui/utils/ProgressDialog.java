package com.mg.kode.kodebrowser.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * The one "please wait" dialog, shown while a download or export is being prepared. dismiss may
 * be called from any thread, and when no dialog shows.
 */
public class ProgressDialog {

    private static final ProgressDialog instance = new ProgressDialog();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public static ProgressDialog getInstance() {
        return instance;
    }

    /**
     * Must run on the main thread. A dialog still showing is closed first, so only one is ever
     * kept.
     */
    public static void showDialog(Context context) {
        instance.dismissNow();
        // Not cancelable: Back and outside taps leave it open, and only dismiss closes it.
        instance.dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .show();
    }

    public void dismiss() {
        // Posted to the main thread so background threads may call it; the dialog goes later, not
        // by the time this returns.
        mainHandler.post(this::dismissNow);
    }

    private void dismissNow() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
