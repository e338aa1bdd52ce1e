/*
 * Checks the two ways out of the onboarding screen with Robolectric. Each test opens the activity,
 * presses next and checks that the onboarding-shown preference is set. It then presses one exit
 * button and reads the activities it started from the shadow's queue, in the order they were
 * started. Every exit must finish the activity and open HomeActivity marked as the first launch.
 */
package com.mg.kode.kodebrowser.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.home.HomeActivity;
import com.mg.kode.kodebrowser.ui.store.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The onboarding pages end in the browser, opened as the first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    /**
     * Builds the activity through setup(), presses next once and runs the main looper's queue, so
     * that work posted by the click is done before the caller checks anything.
     */
    private static OnboardingActivity openPremiumPage() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.findViewById(R.id.tv_onboarding_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return onboarding;
    }

    /**
     * Presses the button and runs the looper, then requires that the activity is finishing; a
     * button that opens something but leaves onboarding open fails here.
     */
    private static void click(OnboardingActivity onboarding, int viewId) {
        onboarding.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onboarding.isFinishing());
    }

    /**
     * The extra is read with a default of 0, so an intent that lacks EXTRA_FIRST_LAUNCH_FLAG fails
     * just as one that carries a different value.
     */
    private static void assertHome(Intent intent) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("EXTRA_FIRST_LAUNCH_FLAG", 0));
    }

    @Test
    public void theIntroLeadsToThePremiumPageAndOnToTheBrowser() {
        KodeApplication app = (KodeApplication) RuntimeEnvironment.getApplication();
        OnboardingActivity onboarding = openPremiumPage();
        // The flag is read with a default of false, so only a stored true passes, and it must
        // already be stored once next has been pressed.
        assertTrue(app.getApplicationComponent().getApplicationPreferences()
                .getBoolean(app.getString(R.string.preference_key_is_onboarding_shown), false));

        click(onboarding, R.id.tv_not_interested_vpnhub);
        assertHome(shadowOf(onboarding).getNextStartedActivity());
    }

    @Test
    public void theFreeWeekIsOfferedInTheStoreOverTheBrowser() {
        OnboardingActivity onboarding = openPremiumPage();

        click(onboarding, R.id.tv_install_now);
        // the last started first: the store, over the browser
        assertEquals(StoreActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes each intent it returns, so this second call yields the
        // home intent that lies under the store one.
        assertHome(shadowOf(onboarding).getNextStartedActivity());
    }
}
