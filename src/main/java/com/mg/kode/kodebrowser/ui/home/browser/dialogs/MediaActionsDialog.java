/*
 * Shows a bottom sheet that lets the user play or download a media item, or cancel. The URL, title
 * and host travel from createInstance through the fragment arguments into a single local broadcast
 * Intent. A play or download tap adds an ACTION code to that Intent and broadcasts it on
 * BROADCAST_CLICK. When the host activity is a HomeActivity, it is told the sheet is on screen
 * when the view is created, and told it is gone when the sheet is dismissed.
 */
package com.mg.kode.kodebrowser.ui.home.browser.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.home.HomeActivity;
import com.mg.kode.kodebrowser.ui.utils.ProgressDialog;

import timber.log.Timber;

public class MediaActionsDialog extends BottomSheetDialogFragment {

    /**
     * These codes are sent in the ACTION extra so one receiver can tell a play tap from a download
     * tap.
     */
    public static final int ACTION_PLAY = 0;
    public static final int ACTION_DOWNLOAD = 1;

    public static final String TAG = "MediaContentActionsDialog";
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    public static final String HOST = "HOST";
    public static final String ACTION = "ACTION";
    public static final String BROADCAST_CLICK = "MediaContentActionsDialogClickEvent";

    /**
     * This is the host activity, captured in onAttach. It stays null when the host is not a
     * HomeActivity, and every use checks for that.
     */
    private OnScreenCallback onScreenCallback;

    public static MediaActionsDialog createInstance(String url, String title, String host) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(TITLE, title);
        args.putString(HOST, host);

        MediaActionsDialog fragment = new MediaActionsDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The cast failure is caught and only logged, so the sheet still works without an
        // on-screen callback.
        super.onAttach(context);
        try {
            onScreenCallback = ((HomeActivity) context);
        } catch (ClassCastException e) {
            Timber.e("Failed to cast OnScreenCallback");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_media_actions, container, false);
        Bundle args = getArguments();
        if (args != null) {
            if (getContext() != null) {
                String url = args.getString(URL);
                String title = args.getString(TITLE);
                String host = args.getString(HOST);

                // Both buttons share one Intent. Each click overwrites the ACTION extra before
                // sending, so the last tap decides which action is broadcast.
                Intent broadcast = new Intent(BROADCAST_CLICK);
                broadcast.putExtra(URL, url);
                broadcast.putExtra(TITLE, title);
                broadcast.putExtra(HOST, host);

                view.findViewById(R.id.item_action_play).setOnClickListener((v) -> {
                    // Play broadcasts straight away with no progress dialog. Only download shows
                    // one.
                    broadcast.putExtra(ACTION, ACTION_PLAY);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);
                    MediaActionsDialog.this.dismiss();
                });

                view.findViewById(R.id.item_action_download).setOnClickListener((v) -> {
                    ProgressDialog.showDialog(getContext());
                    broadcast.putExtra(ACTION, ACTION_DOWNLOAD);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);
                    MediaActionsDialog.this.dismiss();
                });
            }
        }

        view.findViewById(R.id.item_action_cancel).setOnClickListener((v) ->
                MediaActionsDialog.this.dismiss()
        );

        // This runs on every view creation and is paired with onDismiss below, which sets the flag
        // back to false.
        if (onScreenCallback != null)
            onScreenCallback.setMediaDialogOnScreen(true);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onScreenCallback != null)
            onScreenCallback.setMediaDialogOnScreen(false);
        super.onDismiss(dialog);
    }

    /**
     * Implemented by the host activity so it can track whether this sheet is showing.
     */
    public interface OnScreenCallback {
        void setMediaDialogOnScreen(boolean val);
    }
}
