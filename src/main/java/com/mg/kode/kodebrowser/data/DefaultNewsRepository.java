package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.model.NewsArticle;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * The code gives the news feed no source (no server, API or stored articles), and the application
 * graph builds this repository with nothing, so the feed has no articles.
 */
public class DefaultNewsRepository implements NewsRepository {
    @Override
    public Single<List<NewsArticle>> getArticles() {
        // Returns a new empty list on every call, so a caller may add to it.
        return Single.just(new ArrayList<>());
    }
}
