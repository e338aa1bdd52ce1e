package com.mg.kode.kodebrowser.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the settings screen's test does not take: the lock at a new start, after going away, and
 * the setting switched off without removing the passcode (as the launch's migration does).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("lock", Context.MODE_PRIVATE);

    @Test
    public void aSetPasscodeLocksEachStartAndReturnUntilTheSettingIsSwitchedOff() {
        // The second argument is the key of the lock setting in these same preferences.
        AppLock lock = new AppLock(preferences, "passcode_enabled");
        // With no passcode set, lock() leaves the app open.
        lock.lock();
        assertFalse(lock.isLocked());

        lock.setPasscode("1234");
        // Setting a passcode does not lock the running instance. A new instance, as at a fresh
        // start, is locked.
        assertFalse(lock.isLocked());
        assertTrue(new AppLock(preferences, "passcode_enabled").isLocked());
        lock.lock();
        assertTrue(lock.isLocked());

        // Switching the setting off unlocks, although the passcode stays stored.
        preferences.edit().putBoolean("passcode_enabled", false).commit();
        assertFalse(lock.isLocked());
    }
}
