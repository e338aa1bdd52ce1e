// Stand-in for Mozilla Android Components' browser-search SearchEngine (org.mozilla.components:
// browser-search 0.3x, not served by the registry): one engine with its search and (optional)
// suggestion URL templates, where "{searchTerms}" stands for the encoded query.
package mozilla.components.browser.search;

import android.net.Uri;

public class SearchEngine {
    private static final String SEARCH_TERMS = "{searchTerms}";

    private final String identifier;
    private final String name;
    private final String searchUrlTemplate;
    private final String suggestUrlTemplate;

    /** suggestUrlTemplate is null for an engine that gives no suggestions. */
    public SearchEngine(String identifier, String name, String searchUrlTemplate, String suggestUrlTemplate) {
        this.identifier = identifier;
        this.name = name;
        this.searchUrlTemplate = searchUrlTemplate;
        this.suggestUrlTemplate = suggestUrlTemplate;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public boolean getCanProvideSearchSuggestions() {
        return suggestUrlTemplate != null;
    }

    public String buildSearchUrl(String searchTerm) {
        return fill(searchUrlTemplate, searchTerm);
    }

    public String buildSuggestionsURL(String searchTerm) {
        return suggestUrlTemplate == null ? null : fill(suggestUrlTemplate, searchTerm);
    }

    private static String fill(String template, String searchTerm) {
        return template.replace(SEARCH_TERMS, Uri.encode(searchTerm));
    }
}
