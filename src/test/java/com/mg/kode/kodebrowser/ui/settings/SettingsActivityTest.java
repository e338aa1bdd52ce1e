/*
 * Checks the settings screen's passcode switch and its clear-history entry, together with the app
 * lock applied when the app leaves the foreground. setUp sends RxJava's io scheduler to the single
 * scheduler, so repository work runs in order on one thread. tearDown resets RxJava and clears
 * PasscodeActivity.active, the static flag BaseActivity checks before starting the lock screen, so
 * that the flag does not carry over to the next test.
 */
package com.mg.kode.kodebrowser.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.widget.TextView;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.managers.AppLock;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The settings screen, its passcode lock and the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private KodeApplication app;
    private AppLock appLock;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        app = (KodeApplication) RuntimeEnvironment.getApplication();
        appLock = app.getApplicationComponent().getAppLock();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        PasscodeActivity.active = false;
    }

    /**
     * The settings fragment lives in the platform fragment manager, not the support one, in the
     * settings container.
     */
    private SettingsFragment open(SettingsActivity activity) {
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    /**
     * Types the passcode and taps OK on the passcode screen.
     */
    private static void enter(Activity passcodeScreen, String passcode) {
        ((TextView) passcodeScreen.findViewById(R.id.et_passcode)).setText(passcode);
        passcodeScreen.findViewById(R.id.tv_passcode_ok).performClick();
    }

    @Test
    public void theLockIsSwitchedOnThroughThePasscodeScreenOpensOnlyWithThePasscodeAndIsSwitchedOff() {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = screen.get();
        SwitchPreference lock = (SwitchPreference) open(settings).findPreference(app.getString(R.string.preference_key_passcode_enabled));

        // Turning the switch on is refused at first (false) and instead starts the passcode screen
        // for a result.
        assertFalse(lock.getOnPreferenceChangeListener().onPreferenceChange(lock, true));
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        ActivityController<PasscodeActivity> setting = Robolectric.buildActivity(PasscodeActivity.class, request.intent).setup();
        PasscodeActivity passcode = setting.get();
        enter(passcode, "123");
        enter(passcode, "1234");
        enter(passcode, "4321");
        // Neither 123 nor 1234 followed by 4321 sets a passcode.
        assertFalse(appLock.isPasscodeSet());
        enter(passcode, "1234");
        enter(passcode, "1234");
        // The same 1234 entered twice sets it, finishes the screen and returns RESULT_OK.
        assertTrue(passcode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(passcode).getResultCode());
        assertTrue(appLock.isPasscodeSet());
        setting.pause().stop().destroy();

        // Hands the result back to settings, which then turns the switch on.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(lock.isChecked());

        // The app goes to the background and back: it is locked, and the lock screen, which Back
        // does not leave, shows.
        screen.pause().stop();
        // Stopping the only started screen locks the app; on resume the locked app starts the lock
        // screen.
        screen.restart().resume();
        Intent lockScreen = shadowOf(settings).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), lockScreen.getComponent().getClassName());
        ActivityController<PasscodeActivity> unlocking = Robolectric.buildActivity(PasscodeActivity.class, lockScreen).setup();
        PasscodeActivity unlock = unlocking.get();
        unlock.onBackPressed();
        // Back is swallowed, so the lock screen stays.
        assertFalse(unlock.isFinishing());
        enter(unlock, "1357");
        // A wrong passcode keeps the app locked and the screen open.
        assertTrue(appLock.isLocked());
        enter(unlock, "1234");
        assertFalse(appLock.isLocked());
        assertTrue(unlock.isFinishing());
        unlocking.pause().stop().destroy();

        // Turning the device recreates the screen: the app stays in the foreground and unlocked
        // until the new screen goes away.
        shadowOf(app).clearNextStartedActivities();
        screen.recreate();
        assertFalse(appLock.isLocked());
        // The configuration change keeps the count of started screens, so no lock is applied and
        // no lock screen starts.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        screen.pause().stop();
        // Stopping the new screen for real drops the count to zero and locks the app.
        assertTrue(appLock.isLocked());

        // Turning the switch off is accepted at once and removes the passcode.
        assertTrue(lock.getOnPreferenceChangeListener().onPreferenceChange(lock, false));
        assertFalse(appLock.isPasscodeSet());
    }

    @Test
    public void clearingTheHistoryEmptiesIt() {
        HistoriesRepository histories = app.getApplicationComponent().getHistoriesRepository();
        histories.addHistory("Example", "https://example.com");
        assertEquals(1, histories.getAllHistories().subscribeOn(Schedulers.io()).blockingGet().size());

        SettingsFragment fragment = open(Robolectric.buildActivity(SettingsActivity.class).setup().get());
        Preference clear = fragment.findPreference(app.getString(R.string.preference_key_clear_history));
        // The click listener returns true, meaning the click was handled.
        assertTrue(clear.getOnPreferenceClickListener().onPreferenceClick(clear));

        // On the one single-thread scheduler this query runs after the clearing work the click
        // queued, so it sees an empty history.
        assertTrue(histories.getAllHistories().subscribeOn(Schedulers.io()).blockingGet().isEmpty());
        // Runs any work the clearing posted to the main thread before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
