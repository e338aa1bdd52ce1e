// Stand-in for Mozilla Android Components' browser-search SearchEngineManager (org.mozilla.
// components:browser-search 0.3x, not served by the registry): loads the engines of its providers
// once and picks the default one by name.
package mozilla.components.browser.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mozilla.components.browser.search.provider.SearchEngineProvider;

public class SearchEngineManager {
    private final List<SearchEngineProvider> providers;
    private List<SearchEngine> searchEngines;

    public SearchEngineManager(List<SearchEngineProvider> providers) {
        this.providers = providers;
    }

    private synchronized List<SearchEngine> getSearchEngines(Context context) {
        if (searchEngines == null) {
            searchEngines = new ArrayList<>();
            for (SearchEngineProvider provider : providers) {
                searchEngines.addAll(provider.loadSearchEngines(context));
            }
        }
        return searchEngines;
    }

    /**
     * The engine whose name or identifier is the given name (case ignored), else the first engine
     * loaded; null only when the providers load none.
     */
    public SearchEngine getDefaultSearchEngine(Context context, String name) {
        List<SearchEngine> engines = getSearchEngines(context);
        for (SearchEngine engine : engines) {
            if (engine.getName().equalsIgnoreCase(name) || engine.getIdentifier().equalsIgnoreCase(name)) {
                return engine;
            }
        }
        return engines.isEmpty() ? null : engines.get(0);
    }
}
