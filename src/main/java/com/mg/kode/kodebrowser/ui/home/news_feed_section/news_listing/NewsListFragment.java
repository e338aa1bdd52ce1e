/*
 * Shows the news articles in a list built in code. When its view is created, it injects, attaches
 * and asks its presenter to load; each result replaces the adapter's data.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mg.kode.kodebrowser.data.model.NewsArticle;
import com.mg.kode.kodebrowser.ui.base.BaseFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * The articles of the news feed, each by its heading and thumbnail (NewsListAdapter).
 */
public class NewsListFragment extends BaseFragment implements NewsListContract.NewsListView {

    @Inject
    NewsListContract.NewsListPresenter<NewsListContract.NewsListView> mPresenter;

    /**
     * One adapter per fragment, set again on each new list if the view is recreated.
     */
    private final NewsListAdapter adapter = new NewsListAdapter(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare RecyclerView is the whole view; no layout file is inflated.
        RecyclerView articlesList = new RecyclerView(inflater.getContext());
        articlesList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        articlesList.setAdapter(adapter);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        // Called after onAttach so that the result has a view to land on. Every new view starts a
        // fresh load.
        mPresenter.loadArticles();
        return articlesList;
    }

    @Override
    public void onDestroyView() {
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void showArticles(List<NewsArticle> articles) {
        adapter.setData(articles);
    }
}
