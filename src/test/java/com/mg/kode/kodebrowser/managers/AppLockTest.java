package com.mg.kode.kodebrowser.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("lock", Context.MODE_PRIVATE);

    @Test
    public void onlyTheRightPasscodeUnlocksAndGoingAwayLocksAgain() {
        AppLock lock = new AppLock(preferences, "passcode_enabled");
        assertFalse(lock.isLocked());

        lock.setPasscode("1234");
        lock.lock();
        assertTrue(lock.isLocked());
        assertFalse(lock.checkPasscode("4321"));
        assertTrue(lock.isLocked());
        assertTrue(lock.checkPasscode("1234"));
        assertFalse(lock.isLocked());

        lock.lock();
        assertTrue(lock.isLocked());
    }

    @Test
    public void switchingThePasscodeSettingOffOrRemovingItLiftsTheLock() {
        AppLock lock = new AppLock(preferences, "passcode_enabled");
        lock.setPasscode("1234");
        lock.lock();

        preferences.edit().putBoolean("passcode_enabled", false).commit();
        assertFalse(lock.isLocked());

        preferences.edit().putBoolean("passcode_enabled", true).commit();
        assertTrue(new AppLock(preferences, "passcode_enabled").isLocked());
        lock.removePasscode();
        assertFalse(lock.isPasscodeSet());
        assertFalse(lock.checkPasscode("1234"));
    }
}
