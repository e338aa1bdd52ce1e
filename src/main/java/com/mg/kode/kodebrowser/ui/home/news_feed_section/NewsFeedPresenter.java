package com.mg.kode.kodebrowser.ui.home.news_feed_section;

import com.mg.kode.kodebrowser.ui.base.BasePresenter;

import javax.inject.Inject;

/**
 * The section's presenter. The articles are loaded by the news list's presenter, which the
 * component builds over the same interactor.
 */
public class NewsFeedPresenter<V extends NewsFeedSectionContract.NewsFeedView> extends BasePresenter<V>
        implements NewsFeedSectionContract.NewsFeedPresenter<V> {

    /**
     * The interactor is accepted and dropped; this presenter loads nothing itself.
     */
    @Inject
    public NewsFeedPresenter(INewsInteractor interactor) {
    }
}
