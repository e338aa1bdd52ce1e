/*
 * Opens the rate screen twice. "Not now" finishes the screen, leaves the rated flag false and
 * stores a timestamp from the last minute. "Rate now" sets the flag and starts an activity for the
 * store URL. A PreferenceManager built over the app's own preferences reads what the screen wrote.
 */
package com.mg.kode.kodebrowser.ui.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.local.PreferenceManager;
import com.mg.kode.kodebrowser.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateUsActivityTest {

    @Test
    public void ratingOpensTheStoreAndNotNowIsRemembered() {
        KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();
        PreferenceManager preferenceManager = new PreferenceManager(app, app.getApplicationComponent().getApplicationPreferences());

        RateUsActivity later = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        later.findViewById(R.id.tv_rate_not_now).performClick();
        assertTrue(later.isFinishing());
        assertFalse(preferenceManager.isRateApp());
        // 60 000 ms allows the timestamp to be up to one minute old, which leaves room for slow
        // test runs.
        assertTrue(System.currentTimeMillis() - preferenceManager.getLastAppearedRateUsTimestamp() < 60_000);

        RateUsActivity now = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        now.findViewById(R.id.tv_rate_now).performClick();
        assertTrue(preferenceManager.isRateApp());
        // The started intent carries the same store URL that the update screen opens.
        assertEquals(Constants.URL_KODE, shadowOf(now).getNextStartedActivity().getDataString());
    }
}
