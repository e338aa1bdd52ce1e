/*
 * Hands the news repository's articles to the news presenters unchanged.
 */
package com.mg.kode.kodebrowser.ui.home.news_feed_section;

import com.mg.kode.kodebrowser.data.NewsRepository;
import com.mg.kode.kodebrowser.data.model.NewsArticle;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

/**
 * Pass-through to NewsRepository.
 */
public class NewsInteractor implements INewsInteractor {

    private final NewsRepository repository;

    @Inject
    public NewsInteractor(NewsRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<List<NewsArticle>> getArticles() {
        // Returns the repository's Single as is; scheduling is left to the presenter that
        // subscribes.
        return repository.getArticles();
    }
}
