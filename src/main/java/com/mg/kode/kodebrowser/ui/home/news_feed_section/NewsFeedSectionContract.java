package com.mg.kode.kodebrowser.ui.home.news_feed_section;

import com.mg.kode.kodebrowser.ui.base.BaseContract;

/**
 * The news feed section, which holds the news list.
 */
public interface NewsFeedSectionContract {

    /**
     * Has no methods; the list inside the section has its own contract.
     */
    interface NewsFeedView extends BaseContract.View {
    }

    interface NewsFeedPresenter<V extends NewsFeedView> extends BaseContract.Presenter<V> {
    }
}
