/*
 * Shows a bottom sheet offering to download a found image or cancel. createInstance stores the
 * image URL and title as fragment arguments. onCreateView reads them back and builds one local
 * broadcast Intent with them. Tapping download shows a progress dialog, sends that Intent to local
 * receivers listening for BROADCAST_CLICK, and closes the sheet.
 */
package com.mg.kode.kodebrowser.ui.home.browser.dialogs;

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
import com.mg.kode.kodebrowser.ui.utils.ProgressDialog;

public class ImageFoundDialog extends BottomSheetDialogFragment {
    public static final String TAG = "ImageFoundActionsDialog";
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    public static final String BROADCAST_CLICK = "ImageActionsDialogClickEvent";

    /**
     * The URL and title go into the fragment's arguments Bundle rather than fields, so the
     * framework keeps them when it recreates the fragment.
     */
    public static ImageFoundDialog createInstance(String url, String title) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(TITLE, title);

        ImageFoundDialog fragment = new ImageFoundDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_found, container, false);
        Bundle args = getArguments();

        if (args != null) {
            if (getContext() != null) {
                String url = args.getString(URL);
                String title = args.getString(TITLE);

                // The Intent is built once per view creation, and the download listener sends this
                // same instance. Receivers match it by the BROADCAST_CLICK action and read the URL
                // and TITLE extras.
                Intent broadcast = new Intent(BROADCAST_CLICK);
                broadcast.putExtra(URL, url);
                broadcast.putExtra(TITLE, title);

                if (getContext() != null) {

                    // The download button only gets a listener when arguments and a context exist.
                    // Otherwise tapping it does nothing.
                    view.findViewById(R.id.item_action_download).setOnClickListener((v) -> {
                        ProgressDialog.showDialog(getContext());
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);
                        ImageFoundDialog.this.dismiss();
                    });
                }

            }

        }

        // Cancel is wired outside the argument checks, so the sheet can always be closed, even
        // with no arguments.
        view.findViewById(R.id.item_action_cancel).setOnClickListener((v) ->
                ImageFoundDialog.this.dismiss()
        );

        return view;
    }
}
