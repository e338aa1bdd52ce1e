package com.mg.kode.kodebrowser.ui.home.search;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.ui.base.BaseContract;

import java.util.List;

/**
 * The search screen and its presenter.
 */
public interface SearchScreenContract {

    interface SearchView extends BaseContract.View {

        /**
         * Called on the main thread with the full result of the latest search, replacing what was
         * shown.
         */
        void showPages(List<UniqueWebPage> pages);
    }

    interface SearchPresenter<V extends SearchView> extends BaseContract.Presenter<V> {

        /**
         * Shows the saved pages whose title or URL contains the text; a newer search replaces an
         * unfinished one.
         */
        void searchPages(String text);
    }
}
