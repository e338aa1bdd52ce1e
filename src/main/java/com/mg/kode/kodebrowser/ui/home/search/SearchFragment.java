/*
 * Lists the saved pages that match the text typed in the search box, one row per page. Creating
 * the view injects the presenter and attaches this fragment to it. Every edit to the box then asks
 * the presenter for a new search, and the presenter answers through showPages. Destroying the view
 * detaches the fragment again. showPages writes into the adapter made in onCreateView, so results
 * can only be shown once the view exists.
 */
package com.mg.kode.kodebrowser.ui.home.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.model.UniqueWebPage;
import com.mg.kode.kodebrowser.ui.base.BaseFragment;

import java.util.List;

import javax.inject.Inject;

/**
 * Searches the saved pages (quick launch, bookmarks, search history) as the user types, and lists
 * each match by title and URL. Works inside one of the app's screens (BaseActivity).
 */
public class SearchFragment extends BaseFragment implements SearchScreenContract.SearchView {

    @Inject
    SearchScreenContract.SearchPresenter<SearchScreenContract.SearchView> mPresenter;

    private ArrayAdapter<String> pagesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Injection has to run before onAttach on the next line, because mPresenter stays null
        // until then.
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);

        // Rows are plain strings, so the adapter keeps no link back to the UniqueWebPage objects.
        pagesAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.list_search_results)).setAdapter(pagesAdapter);
        ((EditText) view.findViewById(R.id.input_search_query)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including deleting down to an empty box, so an empty
                // string is searched too.
                mPresenter.searchPages(s.toString());
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the onAttach in onCreateView and runs before the superclass tears the view
        // down.
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void showPages(List<UniqueWebPage> pages) {
        // The list is rebuilt from scratch each time, and an empty result leaves it empty. A page
        // titled "News" at a URL shows as "News" with the URL on a second line.
        pagesAdapter.clear();
        for (UniqueWebPage page : pages) {
            pagesAdapter.add(page.getTitle() + "\n" + page.getUrl());
        }
    }
}
