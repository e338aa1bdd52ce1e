package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.model.NewsArticle;

import io.reactivex.Single;

import java.util.List;

/**
 * Articles of the news feed.
 */
public interface NewsRepository {
    /**
     * A Single, so each subscriber gets either one whole list or one error.
     */
    Single<List<NewsArticle>> getArticles();
}
