package com.mg.kode.kodebrowser.ui.download.details;

import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.base.BaseContract;

/**
 * One download's page: its progress and state, with pause/resume and cancel.
 */
public interface DetailsContract {

    interface DetailsView extends BaseContract.View {
        /**
         * Called again on every progress update, with the same updated file.
         */
        void showFile(KodeFile kodeFile);

        /**
         * The download was cancelled; its file and row are gone.
         */
        void onFileRemoved();

        /**
         * message is the load failure's message.
         */
        void onError(String message);
    }

    interface DetailsPresenter<V extends DetailsView> extends BaseContract.Presenter<V> {
        /**
         * Shows the file, then follows its progress until it is finished.
         */
        void loadFile(long fileId);

        /**
         * Pauses a running download; any other unfinished state starts it.
         */
        void onPauseResumeClick();

        void onCancelClick();
    }
}
