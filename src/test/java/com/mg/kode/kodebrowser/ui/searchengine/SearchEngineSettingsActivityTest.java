/*
 * Chooses a search engine on the settings screen and checks two things: the choice is saved in the
 * application preferences, and a newly built screen shows it checked again.
 */
package com.mg.kode.kodebrowser.ui.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineSettingsActivityTest {

    @Test
    public void theChosenEngineIsStoredWhereTheSearchBarReadsIt() {
        KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getApplicationComponent().getApplicationPreferences();

        SearchEngineSettingsActivity first = Robolectric.buildActivity(SearchEngineSettingsActivity.class).setup().get();
        ListView engines = first.findViewById(R.id.lv_search_engines);
        // With nothing stored yet, position 0 starts out checked.
        assertEquals(0, engines.getCheckedItemPosition());
        // Clicks position 1 with id 1 and no view, which runs the list's item-click listener as a
        // tap on that row would.
        engines.performItemClick(null, 1, 1);

        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // Position 1 must be saved as "Bing" under the search-engine key; the default is null, so
        // a missing value fails.
        assertEquals("Bing", preferences.getString(app.getString(R.string.preference_key_search_engine), null));

        // A second instance has to read the preference back, so here position 1 is checked.
        SearchEngineSettingsActivity again = Robolectric.buildActivity(SearchEngineSettingsActivity.class).setup().get();
        assertEquals(1, ((ListView) again.findViewById(R.id.lv_search_engines)).getCheckedItemPosition());
    }
}
