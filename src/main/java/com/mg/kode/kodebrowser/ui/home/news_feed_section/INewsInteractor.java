/*
 * Source of news articles for the news list, as one Rx Single.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section;

import com.mg.kode.kodebrowser.data.model.NewsArticle;

import io.reactivex.Single;

import java.util.List;

public interface INewsInteractor {

    Single<List<NewsArticle>> getArticles();
}
