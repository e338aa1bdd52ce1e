package com.mg.kode.kodebrowser.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.lanmelix.Metro;
import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The consent screens: accepting starts the data collection, managing the settings may refuse it.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprActivityTest {
    private KodeApplication app;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        app = (KodeApplication) RuntimeEnvironment.getApplication();
        preferences = app.getApplicationComponent().getApplicationPreferences();
    }

    private static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void acceptingStartsTheDataCollectionAndGoesOnToOnboarding() {
        GdprActivity consent = Robolectric.buildActivity(GdprActivity.class).setup().get();

        Intent next = click(consent, R.id.tv_accept_and_continue);

        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(consent.isFinishing());
        assertTrue(preferences.getBoolean(app.getString(R.string.preference_key_is_gdpr_shown), false));
        assertTrue(preferences.getBoolean(app.getString(R.string.preference_key_allow_data_collection), false));
        assertTrue(Metro.isRunning(app));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
    }

    @Test
    public void theDataSettingsMayRefuseTheCollection() {
        GdprActivity consent = Robolectric.buildActivity(GdprActivity.class).setup().get();
        Intent manage = click(consent, R.id.tv_manage_data_settings);
        GdprKodeActivity settings = Robolectric.buildActivity(GdprKodeActivity.class, manage).setup().get();
        SwitchCompat allow = settings.findViewById(R.id.sc_allow_data_collection);
        assertFalse(allow.isChecked());
        allow.setChecked(true);
        assertTrue(preferences.getBoolean(app.getString(R.string.preference_key_allow_data_collection), false));
        allow.setChecked(false);

        Intent next = click(settings, R.id.tv_save_and_continue);

        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(preferences.getBoolean(app.getString(R.string.preference_key_is_gdpr_shown), false));
        assertFalse(preferences.getBoolean(app.getString(R.string.preference_key_allow_data_collection), true));
    }
}
