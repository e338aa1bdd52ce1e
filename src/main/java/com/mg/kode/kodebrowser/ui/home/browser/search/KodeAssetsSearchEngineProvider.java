package com.mg.kode.kodebrowser.ui.home.browser.search;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import mozilla.components.browser.search.SearchEngine;
import mozilla.components.browser.search.provider.SearchEngineProvider;
import mozilla.components.browser.search.provider.localization.LocaleSearchLocalizationProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The search engines listed in a JSON file of the app's assets: {"engines": [{"identifier",
 * "name", "searchUrl", "suggestUrl" (optional)}]}, URLs with {searchTerms} for the query.
 */
public class KodeAssetsSearchEngineProvider implements SearchEngineProvider {

    private final List<String> excludedIdentifiers;
    private final String assetPath;

    /**
     * Engines whose identifier is excluded are left out. The file is the same for every locale and
     * holds every engine, so neither the locale nor identifiers to add beside its list change it.
     */
    public KodeAssetsSearchEngineProvider(LocaleSearchLocalizationProvider localizationProvider,
                                          List<String> excludedIdentifiers,
                                          List<String> additionalIdentifiers,
                                          String assetPath) {
        this.excludedIdentifiers = excludedIdentifiers;
        this.assetPath = assetPath;
    }

    @Override
    public List<SearchEngine> loadSearchEngines(Context context) {
        List<SearchEngine> engines = new ArrayList<>();
        // Both the stream and the scanner are closed when the block ends, including on an
        // exception.
        try (InputStream in = context.getAssets().open(assetPath); Scanner scanner = new Scanner(in, "UTF-8")) {
            // "\\A" matches only at the start of input, so next() returns the whole file as one
            // token.
            JSONArray list = new JSONObject(scanner.useDelimiter("\\A").next()).getJSONArray("engines");
            for (int i = 0; i < list.length(); i++) {
                JSONObject engine = list.getJSONObject(i);
                String identifier = engine.getString("identifier");
                // Exclusion is by exact identifier. A missing identifier, name or searchUrl throws
                // a JSONException, which ends the whole load.
                if (!excludedIdentifiers.contains(identifier)) {
                    // A missing suggestUrl becomes null.
                    engines.add(new SearchEngine(identifier, engine.getString("name"),
                            engine.getString("searchUrl"), engine.optString("suggestUrl", null)));
                }
            }
        } catch (IOException | JSONException e) {
            Timber.e(e, "Couldn't load the search engines of %s", assetPath);
        }
        return engines;
    }
}
