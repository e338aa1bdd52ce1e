// Stand-in for Mozilla Android Components' browser-search SearchEngineProvider (org.mozilla.
// components:browser-search 0.3x, not served by the registry): what SearchEngineManager loads its
// engines from.
package mozilla.components.browser.search.provider;

import android.content.Context;

import java.util.List;

import mozilla.components.browser.search.SearchEngine;

public interface SearchEngineProvider {
    List<SearchEngine> loadSearchEngines(Context context);
}
