package com.mg.kode.kodebrowser.ui.home.bookmarks;

import com.mg.kode.kodebrowser.data.BookmarksRepository;
import com.mg.kode.kodebrowser.data.QuickLaunchRepository;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

/**
 * Pass-through to BookmarksRepository. The component hands in the quick launch repository too;
 * the bookmarks screen has no quick launch action.
 */
public class BookmarksInteractor implements IBookmarksInteractor {

    private final BookmarksRepository bookmarksRepository;

    @Inject
    public BookmarksInteractor(BookmarksRepository bookmarksRepository, QuickLaunchRepository quickLaunchRepository) {
        this.bookmarksRepository = bookmarksRepository;
    }

    @Override
    public Single<List<UniqueWebPage>> getAllBookmarks() {
        // Returns the repository's Single unchanged; the caller chooses the threads.
        return bookmarksRepository.getAllBookmarks();
    }

    @Override
    public Completable deleteBookmark(UniqueWebPage bookmark) {
        return bookmarksRepository.deleteBookmark(bookmark);
    }
}
