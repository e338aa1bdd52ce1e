package com.mg.kode.kodebrowser.data;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Single;

import java.util.List;

/**
 * Search engines and searches, handed to the search screens.
 */
public interface SearchRepository {
    /**
     * The saved pages (quick launch, bookmarks, search history) whose title or URL contains the
     * text, newest first. Runs when subscribed.
     */
    Single<List<UniqueWebPage>> searchPages(String text);
}
