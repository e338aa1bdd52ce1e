/*
 * Defines the view and presenter sides of the media viewer screen. The presenter deletes, renames
 * and loads finished files and starts downloads, and reports back to the view with the loaded
 * list, a new name or an error.
 */
package com.mg.kode.kodebrowser.ui.mediaviewer;

import android.net.Uri;
import android.os.Bundle;

import com.mg.kode.kodebrowser.data.model.KodeFile;
import com.mg.kode.kodebrowser.ui.base.BaseContract;
import com.mg.kode.kodebrowser.ui.download.finished.FilterAndSort;

import io.reactivex.Single;

import java.util.List;

public interface MediaViewerContract {

    interface View extends BaseContract.View {
        void showErrorInView(Throwable throwable);
        void updateName(long itemId, String newFileName);
        void loadFiles(List<KodeFile> files, List<Uri> uris, Bundle bundle, String title);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void deleteKodeFile(String path);
        void renameKodeFile(long id, String fileName);
        void startDownload(String url, String mFileName);
        /**
         * The view's loadFiles receives the filtered list together with the uris, bundle and title
         * passed in here.
         */
        Single<List<KodeFile>> getAllFinished(FilterAndSort filterAndSort, List<Uri> uris, Bundle bundle, String title);
    }
}
