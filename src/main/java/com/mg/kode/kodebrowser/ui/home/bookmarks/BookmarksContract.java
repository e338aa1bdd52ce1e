package com.mg.kode.kodebrowser.ui.home.bookmarks;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.ui.base.BaseContract;

import java.util.List;

/**
 * The bookmarks screen and its presenter.
 */
public interface BookmarksContract {

    interface View extends BaseContract.View {

        /**
         * Replaces whatever list the view shows; an empty list means no bookmarks.
         */
        void showBookmarks(List<UniqueWebPage> bookmarks);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * The result arrives through View.showBookmarks, not as a return value.
         */
        void getAllBookmarks();

        /**
         * The view is shown the bookmarks left once the bookmark is deleted.
         */
        void deleteBookmark(UniqueWebPage bookmark);
    }
}
