/*
 * Keeps one account's session configuration in memory and in a persisted file, and records in
 * shared preferences which account saved it and when. The constructor restores the persisted
 * session. If reading fails for any reason other than a missing file, it deletes the file and
 * resets the saved account marker. When nothing could be restored, it falls back to ConfigLoader.
 * updateSession replaces the in-memory session and writes it back, and the getters read whatever
 * session is current. Every preference key and format pattern comes from decodeString, which needs
 * the static table to be set up first.
 */
package com.lanmelix;

import android.content.Context;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.Exceptions.ExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.storage.IPersistence;
import com.lanmelix.core.storage.ISharedPreferences;
import com.lanmelix.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

final class SessionStore implements Source {

    private static final ILogger logger;
    // Counters that drive the parity checks guarding the branches below.
    private static int guardState;
    private static char[] decodeTable;
    private static long decodeMask;
    private static int guardCounter;
    /**
     * Source of the persisted Session: read once in the constructor, written by updateSession, and
     * deleted when a read fails.
     */
    private final IPersistence<Session> persistence;
    private final String accountId;
    /**
     * Current session, null only during construction, because the finally block fills it from
     * ConfigLoader when restoring fails; updateSession replaces it.
     */
    ConfigValue session;
    private final ISharedPreferences preferences;
    private final String prefixKey;
    /**
     * Starts as the default value, then takes the account id stored beside the persisted session,
     * or the one passed to updateSession.
     */
    private String lastAccountId;

    /**
     * Must run before any call to decodeString, which is why the static initializer calls it
     * before anything else.
     */
    static void initDecodeTable() {
        SessionStore.decodeMask = 2917145747808367871L;

        SessionStore.decodeTable = new char[]{};
    }

    /**
     * Builds each character i from the low 16 bits of (decodeMask * i) XOR key XOR
     * decodeTable[offset + i], so offset + length must not exceed the table length or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private static String decodeString(
        final int length, final char key, final int offset
    ) {
        final char[] chars = new char[length];

        for (int i = 0;; i++) {
            if (!(i < length)) {
                break;
            }

            final int step = SessionStore.guardCounter + 89;
            SessionStore.guardState = step % 128;

            chars[i] = (char) (
                (
                    (
                        SessionStore.decodeMask * i
                    ) ^ key
                )
                ^ SessionStore.decodeTable[i + offset]
            );
        }

        final String result = new String(chars);

        final int check = SessionStore.guardCounter + 125;
        SessionStore.guardState = check % 128;
        if (
            (check % 2 == 0 ? 28 : 1) != 28
        ) {
            return result;
        }

        final int zero = 67 / 0;
        return result;
    }

    static {
        guardState = 1;

        // Runs before the logger is created and before any instance can call decodeString.
        SessionStore.initDecodeTable();

        logger = new Logger();

        final int i = SessionStore.guardCounter + 77;
        guardState = i % 128;
        if (
            (i % 2 == 0 ? 41 : 14) == 41
        ) {
            @SuppressWarnings("null")
            java.lang.Object[] objArray = null;

            try {
                objArray.hashCode();
            } finally {
            }
        }
    }

    /**
     * A missing or unreadable file never makes construction fail; only a non-FileNotFoundException
     * failure inside the recovery branch can escape, and the finally block has already stored
     * accountId and filled session by then.
     */
    SessionStore(
        final Context context,
        final String accountId,
        final IPersistence<Session> persistence,
        final ISharedPreferences preferences
    ) {
        final String LOCAL_DEFAULT_LAST_ACCOUNT_ID =
            SessionStore.decodeString(1, (char) 0, 12).intern();
        final String LOCAL_LAST_ACCOUNT_PREFERENCE =
            SessionStore.decodeString(16, (char) 0, 34).intern();

        this.prefixKey =
            SessionStore.decodeString(12, (char) 0, 0).intern();

        this.persistence = persistence;
        this.preferences = preferences;

        this.accountId = accountId;
        this.lastAccountId = LOCAL_DEFAULT_LAST_ACCOUNT_ID;

        this.session = null;

        try {
            // A missing file raises FileNotFoundException, which is caught before the Throwable
            // handler, so a first run is not treated as a damaged file.
            final Session new_session = this.persistence.read();

            // Linked before assignment, so if linking throws, session stays null and the fallback
            // in finally replaces it.
            Session.linkParents(new_session);

            this.session = new_session;

            this.lastAccountId =
                this.preferences.getString(
                    SessionStore.decodeString(21, (char) '邊', 13).intern(),
                    LOCAL_DEFAULT_LAST_ACCOUNT_ID
                );

            // Reads the account that constructed the previous store, which the finally block below
            // overwrites with the current one.
            final String last =
                this.preferences.getString(LOCAL_LAST_ACCOUNT_PREFERENCE, null);

            // Logs only when an earlier store was built for a different account; a first run, with
            // no stored value, logs nothing.
            if (
                (
                    last != null
                )
                &&
                (
                    !last.equals(accountId)
                )
            ) {
                SessionStore.logger.user(
                    SessionStore.decodeString(57, (char) 0, 50).intern(),
                    accountId, last
                );
            }

        } catch (FileNotFoundException ex) {
            // Report the missing file only if a save time was recorded.
            final String change_date =
                this.preferences.getString(
                    SessionStore.decodeString(
                        31, (char) '灌', 107
                    ).intern(),
                    LOCAL_DEFAULT_LAST_ACCOUNT_ID
                );

            // The save-time key is written only by updateSession after a successful save, so the
            // default value here means no save was recorded and the missing file is expected.
            if (
                !LOCAL_DEFAULT_LAST_ACCOUNT_ID.equals(change_date)
            ) {
                SessionStore.decodeString(94, '\u4f6c', 138).intern();
                ExceptionManager.handleCaughtException(
                    ex,
                    SDKSection.DC.getValue()
                );
            }

            SessionStore.decodeString(52, (char) 0, 232).intern();

        } catch (Throwable ex) {
            // Any other failure means the persisted data cannot be used, so the account marker is
            // reset to the default and the file is deleted so the next start does not fail the
            // same way.
            ExceptionManager.handleCaughtException(
                ex,
                SDKSection.DC.getValue()
            );

            SessionStore.decodeString(52, (char) 0, 232).intern();

            try {
                this.preferences.putString(
                    SessionStore.decodeString(21, (char) '邊', 13).intern(),
                    LOCAL_DEFAULT_LAST_ACCOUNT_ID
                );

                this.persistence.delete();
            } catch (FileNotFoundException e) {
                ExceptionManager.handleCaughtException(e,
                                                       SDKSection.DC.getValue());
                SessionStore.decodeString(57, (char) 0, 284).intern();
            }

        } finally {
            // Runs on every path, so the next construction compares against this account id.
            this.preferences.putString(
                LOCAL_LAST_ACCOUNT_PREFERENCE, accountId
            );

            // Fallback for a first run or a discarded file.
            if (this.session == null) {
                this.session = ConfigLoader.loadSession(context);
            }
        }
    }

    /**
     * Returns the field directly, which may be the ConfigLoader fallback rather than a persisted
     * Session.
     */
    @Override
    public final ConfigValue getSession() {
        final ConfigValue r;

        final int i = SessionStore.guardState + 55;
        guardCounter = i % 128;
        if (
            (i % 2 != 0 ? 0 : 1) != 0
        ) {
            r = this.session;
        } else {
            r = this.session;

            @SuppressWarnings("null")
            final java.lang.Object[] objArray = null;

            try {
                objArray.hashCode();
            } finally {
            }
        }

        return r;
    }

    public final boolean isSessionValid() {
        final boolean r;

        final int i = SessionStore.guardState + 71;
        guardCounter = i % 128;

        // A null session or a missing nested object or key throws here and is caught below.
        try {
            r =
                this.session.getObject(
                    SessionStore.decodeString(4, (char) 0, 341).intern()
                ).getBooleanOrNull(
                    SessionStore.decodeString(4, (char) 0, 394).intern()
                );
        } catch (Throwable e) {
            final String s =
                SessionStore.decodeString(14, (char) 0, 398).intern();
            // Read failures count as valid, so an incomplete session is never rejected by this
            // check.
            return true;
        }

        final int i2 = SessionStore.guardCounter + 67;
        guardState = i2 % 128;
        if (
            (i2 % 2 == 0 ? 1 : 0) != 1
        ) {
            return r;
        }

        final int zero = 52 / 0;
        return r;
    }

    /**
     * Fields change before saving, so memory holds the new session even if the save fails. A
     * session that is not a Session fails the cast with an uncaught ClassCastException.
     */
    public final void updateSession(
        final String accountId, final ConfigValue session
    ) {
        final int i = SessionStore.guardState + 65;
        guardCounter = i % 128;

        this.lastAccountId = accountId;
        this.session = session;

        try {
            this.persistence.save((Session) session);

            // Both preference writes follow the save, so the account marker and save time are
            // recorded only after the file was written.
            this.preferences.putString(
                SessionStore.decodeString(21, (char) '邊', 13).intern(), accountId
            );

            this.preferences.putString(
                SessionStore.decodeString(31, (char) '灌', 107).intern(),
                Long.toString(System.currentTimeMillis())
            );
        } catch (IOException ex) {
            // Reports and returns without retrying; the preferences keep their earlier values
            // while memory holds the new session, and a restart reads back whatever the persisted
            // file holds.
            CaughtExceptionManager.handleException(ex);
            SessionStore.decodeString(46, (char) '没', 348).intern();
            return;
        } catch (SerializeException ex) {
            CaughtExceptionManager.handleException(ex);
            SessionStore.decodeString(46, (char) '没', 348).intern();
            return;
        }

        final int i2 = SessionStore.guardState + 97;
        guardCounter = i2 % 128;
    }

    @Override
    public final String getDisplayName() {
        final int i = SessionStore.guardCounter + 59;
        guardState = i % 128;

        // Unlike isSessionValid, failures while reading the nested value are not caught and reach
        // the caller.
        String _return =
            this.buildUserLabel(
                this.session.getObject(
                    SessionStore.decodeString(4, (char) 0, 341).intern()
                ).getString(
                    SessionStore.decodeString(3, '\u378c', 345).intern()
                )
            );

        final int i2 = SessionStore.guardState + 41;
        guardCounter = i2 % 128;
        if (
            (i2 % 2 != 0 ? 71 : 40) != 71
        ) {
            return _return;
        } else {
            @SuppressWarnings("null")
            final java.lang.Object[] objArray = null;

            try {
                final boolean b = objArray.length > 0;
            } finally {
            }

            return _return;
        }
    }

    public final String buildUserLabel(final String displayName) {
        final int i = SessionStore.guardCounter + 13;
        guardState = i % 128;

        // Locale.US keeps formatting the same on every device. The pattern equals the string
        // stored in prefixKey, and String.format ignores any arguments the pattern does not
        // reference.
        String _return =
            String.format(Locale.US,
                          SessionStore.decodeString(12, (char) 0, 0).intern(),
                          displayName, this.accountId, this.lastAccountId);

        final int i2 = SessionStore.guardCounter + 89;
        guardState = i2 % 128;

        return _return;
    }

    /**
     * Returns the default until the constructor restores a stored value or updateSession sets one.
     */
    public final String getLastAccountId() {
        final String _return;

        final int i = SessionStore.guardCounter + 63;
        guardState = i % 128;

        if (
            (i % 2 == 0 ? 60 : 16) != 60
        ) {
            _return = this.lastAccountId;
        } else {
            _return = this.lastAccountId;

            try {
                final int zero = 41 / 0;
            } finally {
            }
        }

        return _return;
    }
}
