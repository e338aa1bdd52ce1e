package com.mg.kode.kodebrowser.managers;

import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The passcode lock. With a passcode set the app starts locked and locks again each time it goes
 * to the background; the right passcode unlocks it. A screen that was to open while the lock
 * screen showed is kept as the finished intent, for the lock screen to open once unlocked.
 */
public class AppLock {

    private static final String KEY_PASSCODE = "app_lock_passcode";

    private final SharedPreferences preferences;
    private final String keyPasscodeEnabled;
    /**
     * Starts locked, but isLocked also needs a passcode set, so without one the app never reads as
     * locked.
     */
    private boolean locked = true;
    private Intent finishedIntent;

    /**
     * keyPasscodeEnabled is the settings key that switches the lock on.
     */
    public AppLock(SharedPreferences preferences, String keyPasscodeEnabled) {
        this.preferences = preferences;
        this.keyPasscodeEnabled = keyPasscodeEnabled;
    }

    public boolean isPasscodeSet() {
        // Needs both the enabled switch and a stored passcode; either one alone counts as no
        // passcode.
        return preferences.getBoolean(keyPasscodeEnabled, false) && preferences.getString(KEY_PASSCODE, null) != null;
    }

    public void setPasscode(String passcode) {
        preferences.edit().putString(KEY_PASSCODE, passcode).putBoolean(keyPasscodeEnabled, true).apply();
        // Setting a passcode leaves the current session unlocked until the next lock().
        locked = false;
    }

    public void removePasscode() {
        preferences.edit().remove(KEY_PASSCODE).putBoolean(keyPasscodeEnabled, false).apply();
    }

    /**
     * True, and the app unlocked, when passcode is the one set.
     */
    public boolean checkPasscode(String passcode) {
        // A null passcode never matches, even when none is stored.
        boolean right = passcode != null && passcode.equals(preferences.getString(KEY_PASSCODE, null));
        if (right) {
            locked = false;
        }
        return right;
    }

    public void lock() {
        locked = true;
    }

    public boolean isLocked() {
        return locked && isPasscodeSet();
    }

    public void setFinishedIntent(Intent intent) {
        finishedIntent = intent;
    }

    /**
     * The kept intent, once; null when there is none.
     */
    public Intent getFinishedIntent() {
        Intent intent = finishedIntent;
        // Cleared on read, so the kept intent is handed out only once.
        finishedIntent = null;
        return intent;
    }
}
