package com.mg.kode.kodebrowser.ui.home.browser.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mg.kode.kodebrowser.R;

import java.util.ArrayList;
import java.util.Collections;

import mozilla.components.browser.search.SearchEngine;
import mozilla.components.browser.search.SearchEngineManager;
import mozilla.components.browser.search.provider.localization.LocaleSearchLocalizationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KodeAssetsSearchEngineProviderTest {

    @Test
    public void everyEngineOfTheSettingsIsInTheAssetWithItsSuggestions() {
        Context context = RuntimeEnvironment.getApplication();
        SearchEngineManager manager = new SearchEngineManager(Collections.singletonList(new KodeAssetsSearchEngineProvider(
                new LocaleSearchLocalizationProvider(), new ArrayList<>(), new ArrayList<>(), "search/engines_list.json")));
        for (String name : context.getResources().getStringArray(R.array.entryvalues_search_engine)) {
            SearchEngine engine = manager.getDefaultSearchEngine(context, name);
            assertEquals(name, engine.getName());
            assertTrue(engine.buildSearchUrl("kode browser").contains("kode%20browser"));
            assertTrue(engine.getCanProvideSearchSuggestions());
            assertTrue(engine.buildSuggestionsURL("kode browser").contains("kode%20browser"));
        }
    }
}
