// Stand-in for Mozilla Android Components' browser-search LocaleSearchLocalizationProvider
// (org.mozilla.components:browser-search 0.3x, not served by the registry): the language and
// country of the device's default locale, that a provider picks its engine list by.
package mozilla.components.browser.search.provider.localization;

import java.util.Locale;

public class LocaleSearchLocalizationProvider {

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
