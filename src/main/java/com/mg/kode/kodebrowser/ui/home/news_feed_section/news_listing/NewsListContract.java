/*
 * The view receives whole article lists. The presenter fetches them and calls showArticles once it
 * has them.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing;

import com.mg.kode.kodebrowser.data.model.NewsArticle;
import com.mg.kode.kodebrowser.ui.base.BaseContract;

import java.util.List;

/**
 * The news list and its presenter.
 */
public interface NewsListContract {

    interface NewsListView extends BaseContract.View {

        void showArticles(List<NewsArticle> articles);
    }

    interface NewsListPresenter<V extends NewsListView> extends BaseContract.Presenter<V> {

        /**
         * Results arrive later through showArticles, so the view must be attached first.
         */
        void loadArticles();
    }
}
