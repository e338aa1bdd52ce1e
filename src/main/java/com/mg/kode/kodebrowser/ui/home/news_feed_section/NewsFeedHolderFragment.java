/*
 * Hosts the news list. When its view is created, it injects and attaches its own presenter, then
 * puts a NewsListFragment into the layout's list container.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseFragment;
import com.mg.kode.kodebrowser.ui.home.news_feed_section.news_listing.NewsListFragment;

import javax.inject.Inject;

/**
 * The news feed section: holds the news list. Works inside one of the app's screens
 * (BaseActivity).
 */
public class NewsFeedHolderFragment extends BaseFragment implements NewsFeedSectionContract.NewsFeedView {

    @Inject
    NewsFeedSectionContract.NewsFeedPresenter<NewsFeedSectionContract.NewsFeedView> mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_feed, container, false);
        // Injection uses the host activity's component. It runs here, after the fragment is
        // attached and before the presenter is touched.
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        // replace is used rather than add, so a recreated view leaves one list in the container
        // instead of stacking a second.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_news_list, new NewsListFragment())
                .commit();
        return view;
    }

    @Override
    public void onDestroyView() {
        mPresenter.onDetach();
        super.onDestroyView();
    }
}
