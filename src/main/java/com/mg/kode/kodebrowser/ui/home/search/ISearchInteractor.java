/*
 * Hands back, as a one-shot reactive result, the saved pages that match a search text.
 */
package com.mg.kode.kodebrowser.ui.home.search;

import com.mg.kode.kodebrowser.data.model.UniqueWebPage;

import io.reactivex.Single;

import java.util.List;

public interface ISearchInteractor {

    Single<List<UniqueWebPage>> searchPages(String text);
}
