/*
 * Lists search engine names from one string array in a single-choice list, with each row's URL
 * taken from the same index of a second array. Taps go to the injected presenter, which saves the
 * engine and calls back so that this screen closes with RESULT_OK.
 */
package com.mg.kode.kodebrowser.ui.searchengine;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the search engines the search bar knows, marks the one in use and makes the tapped one
 * the default.
 */
public class SearchEngineSettingsActivity extends BaseActivity
        implements SearchEngineScreenContract.SearchEngineSettingsView {

    @Inject
    SearchEngineScreenContract.SearchEngineSettingsPresenter<SearchEngineScreenContract.SearchEngineSettingsView> presenter;

    private ListView engineList;
    private List<String> engineNames;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_engine_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        presenter.onAttach(this);

        // The two arrays must share order and length: a tap on row 2 sends names[2] with urls[2],
        // and a URL array shorter than the names throws on the extra rows.
        engineNames = Arrays.asList(getResources().getStringArray(R.array.entryvalues_search_engine));
        String[] engineUrls = getResources().getStringArray(R.array.search_engine_urls);
        engineList = findViewById(R.id.lv_search_engines);
        engineList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, engineNames));
        engineList.setOnItemClickListener((parent, view, position, id) ->
                presenter.setDefaultSearchEngine(engineNames.get(position), engineUrls[position]));
        // Runs last because the presenter answers synchronously into showDefaultSearchEngine,
        // which needs engineList and engineNames already set.
        presenter.loadDefaultSearchEngine();
    }

    @Override
    protected void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    /**
     * A title that is not in the names array makes indexOf return -1, and that value is passed to
     * setItemChecked as it is.
     */
    @Override
    public void showDefaultSearchEngine(String title) {
        // Until one is chosen the search bar uses its default
        engineList.setItemChecked(engineNames.indexOf(title == null ? getString(R.string.google) : title), true);
    }

    @Override
    public void onDefaultSearchEngineSaved() {
        setResult(RESULT_OK);
        finish();
    }
}
