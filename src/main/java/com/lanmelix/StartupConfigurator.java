/*
 * Runs the startup checks for the SDK against an Android context and records the outcome.
 * applyStartupConfig logs the application name with the protocol and SDK versions, tests the
 * caller's identifier against validationPattern and a grant check in NetworkUtil, logs the result
 * and stores it as a boolean preference. Most string literals are decoded at run time by decrypt
 * from the stringTable filled by the static block. Each method advances the shared stateCounter
 * and lastStateCounter modulo 128, and several branches depend on their parity, so which path runs
 * can depend on earlier calls.
 */
package com.lanmelix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.security.SecureUtility;
import com.lanmelix.core.util.Utility;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StartupConfigurator {

    /**
     * Shared with stateCounter: methods add a constant to one of them, store the result modulo 128
     * in the other, and use its parity to choose between branches, so both stay in 0..127.
     */
    private static int lastStateCounter = 1;
    /**
     * Characters that decrypt reads by offset and length; loadStringTable fills it once.
     */
    private static char[] stringTable;
    /**
     * Mixed into every decoded character; only its low 16 bits survive the final cast to char.
     */
    private static long stringKey;
    private static final ILogger logger;
    /**
     * Full-match pattern for the caller's identifier and for the metadata value checked in
     * getValidatedValue.
     */
    private static Pattern validationPattern;
    private static int stateCounter;

    static {
        // Must run first, because the pattern compiled below is itself decoded from this table.
        loadStringTable();
        logger = new Logger();
        validationPattern = Pattern.compile(decrypt(8, 't', 625).intern());
        int counter = lastStateCounter + 107;
        stateCounter = counter % 128;
    }

    static void applyStartupConfig(Context context, String identifier) {
        Context applicationContext = context.getApplicationContext();
        int counter = lastStateCounter + 111;
        stateCounter = counter % 128;
        boolean valid;
        String applicationName;
        try {
            // Invokes a no-argument method, named by decoded strings, on the application context;
            // its String result begins the first log line.
            applicationName = (String) Class.forName(decrypt(23, '\0', 99).intern())
                    .getMethod(decrypt(14, '\0', 139).intern()).invoke(applicationContext);
        } catch (Throwable th) {
            // Reflection wraps the target's exception, so its cause is rethrown when there is one.
            Throwable cause = th.getCause();
            throw sneakyThrow(cause != null ? cause : th);
        }
        String protocolVersion = GeneratedProtocolConstants.getProtocolVersion();
        String sdkVersion = GeneratedProtocolConstants.getSdkVersion();
        Object[] objArr = new String[0];

        logger.user(applicationName + decrypt(5, '\u0fb3', 236).intern() + protocolVersion
                + decrypt(5, '\uf5cd', 241).intern() + sdkVersion, objArr);
        if (hasMatchingMetaData(context)) {
            int matchCounter = stateCounter + 113;
            lastStateCounter = matchCounter % 128;
            if (matchCounter % 2 == 0) {
                logger.user(decrypt(3, '\0', 25304).intern(), (Object[]) new String[1]);
            } else {
                logger.user(decrypt(35, '\0', 246).intern(), (Object[]) new String[0]);
            }
        }
        // A null identifier is invalid without reaching the pattern; matches() requires the whole
        // string to fit, not just a prefix.
        if (identifier == null || !validationPattern.matcher(identifier).matches()) {
            logger.user(decrypt(45, '\u8c4a', 281).intern(), (Object[]) new String[0]);
            valid = false;
        } else {
            valid = true;
        }
        if (!NetworkUtil.isCompatible(context)) {
            decrypt(69, '\0', 326).intern();
        }
        if (!NetworkUtil.isAllowed(context)) {
            decrypt(82, '\uba9f', 395).intern();
        }

        // A failed grant check also marks the result invalid, even when the identifier matched.
        if (!NetworkUtil.verifyGrant(context)) {
            int grantCounter = lastStateCounter + 53;
            stateCounter = grantCounter % 128;
            logger.user(decrypt(68, '\0', 477).intern(), (Object[]) new String[0]);
            valid = false;
        }
        if (!valid) {
            logger.user(decrypt(44, '\u6230', 545).intern(), (Object[]) new String[0]);
        } else {
            logger.user(decrypt(9, '\0', 589).intern(), (Object[]) new String[0]);
        }
        new SecureUtility(decrypt(23, '\u3d5d', 598).intern());
        // Stores the outcome under a decoded key in the preferences from AppInfoProvider.
        AppInfoProvider.getPreferences(context).putBoolean(decrypt(4, '\u75ad', 621).intern(), valid);
    }

    static void loadStringTable() {
        try {
            stringKey = 8774176502561166011L;
            char[] table = new char[633];
            // Each char is built from two ISO-8859-1 bytes in big-endian order, the ByteBuffer
            // default, so 633 chars need at least 1266 bytes; a shorter source makes get throw,
            // and that throwable is rethrown unchanged.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 633);
            stringTable = table;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Decodes a slice of the encrypted string table.
    private static String decrypt(int length, char key, int offset) {
        int counter = stateCounter + 103;
        lastStateCounter = counter % 128;
        char[] chars = new char[length];
        int index = 0;
        // stateCounter never changes inside this loop, so the parity test takes the same branch
        // for every character of one call.
        while (index < length) {
            int stepCounter = stateCounter + 125;
            lastStateCounter = stepCounter % 128;
            if (stepCounter % 2 == 0) {
                chars[index] = (char) (int) ((stringTable[offset * index] ^ (index | stringKey)) / key);
                index += 4;
                continue;
            }
            // Character i is stringTable[offset + i] XOR (i * stringKey) XOR key, cut to 16 bits;
            // for i = 0 the long term is 0, so the first character is just stringTable[offset] XOR
            // key.
            chars[index] = (char) (int) (stringTable[offset + index] ^ index * stringKey ^ key);
            index++;
        }
        return new String(chars);
    }

    /**
     * Returns the application metadata value for key as text, or defaultValue when the metadata,
     * the key or the lookup is missing.
     */
    private static String getMetaDataString(Context context, String key, String defaultValue) {
        int counter = lastStateCounter + 31;
        stateCounter = counter % 128;
        boolean alternateLookup = counter % 2 != 0;
        String value;
        try {
            PackageManager packageManager;
            try {
                // The counter's parity decides which of two reflective calls on the context
                // supplies the PackageManager.
                packageManager = alternateLookup
                        ? (PackageManager) Class.forName(decrypt(42, '\0', 36).intern())
                        .getMethod(decrypt(62, '\0', 62).intern()).invoke(context)
                        : (PackageManager) Class.forName(decrypt(23, '\0', 99).intern())
                        .getMethod(decrypt(17, '\0', 122).intern()).invoke(context);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            String packageName;
            try {
                packageName = (String) Class.forName(decrypt(23, '\0', 99).intern())
                        .getMethod(decrypt(14, '\0', 139).intern()).invoke(context);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }

            // 128 is PackageManager.GET_META_DATA, which asks for the metaData bundle to be
            // filled; without it that field is null.
            Bundle metaData = packageManager.getApplicationInfo(packageName, 128).metaData;
            if (metaData == null) {
                return defaultValue;
            }
            int lookupCounter = lastStateCounter + 39;
            stateCounter = lookupCounter % 128;
            if (lookupCounter % 2 == 0) {
                if (!metaData.containsKey(key)) {
                    return defaultValue;
                }
            } else {
                boolean containsKey = metaData.containsKey(key);
                // deliberate fault on this branch; it ends in the fallback below
                int length = ((Object[]) null).length;
                if (!containsKey) {
                    return defaultValue;
                }
            }
            // A key mapped to null makes toString throw a NullPointerException, which reaches the
            // Exception handler and yields defaultValue.
            value = metaData.get(key).toString();
        } catch (Exception e) {
            decrypt(61, '\u231e', 153).intern();
            return defaultValue;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
        int resultCounter = stateCounter + 107;
        lastStateCounter = resultCounter % 128;
        if (resultCounter % 2 == 0) {
            // deliberate fault on this branch
            int trap = 74 / 0;
        }
        return value;
    }

    /**
     * True when some metadata key starting with a decoded prefix holds an int equal to
     * Utility.getUniquePhoneIdentity().
     */
    static boolean hasMatchingMetaData(Context context) {
        int counter = lastStateCounter + 113;
        stateCounter = counter % 128;
        Bundle applicationMetaData = Utility.getApplicationMetaData(context);
        if (applicationMetaData == null) {
            int missingCounter = stateCounter + 69;
            lastStateCounter = missingCounter % 128;
            // With no metadata bundle at all, the answer comes from counter parity alone.
            return missingCounter % 2 == 0;
        }
        Set<String> keySet = applicationMetaData.keySet();
        if (keySet == null) {
            return false;
        }
        int uniquePhoneIdentity = Utility.getUniquePhoneIdentity();
        decrypt(39, '\0', 0).intern();
        Object[] objArr = new Object[1];
        objArr[0] = String.valueOf(uniquePhoneIdentity);

        for (String next : keySet) {

            if (next.startsWith(decrypt(14, '\uf8d3', 39).intern())
                    && applicationMetaData.getInt(next) == uniquePhoneIdentity) {
                decrypt(46, '\u568f', 53).intern();
                int matchCounter = stateCounter + 119;
                lastStateCounter = matchCounter % 128;
                if (matchCounter % 2 == 0) {
                    // deliberate fault on this branch
                    ((StartupConfigurator) null).hashCode();
                }
                return true;
            }
        }
        int endCounter = stateCounter + 55;
        lastStateCounter = endCounter % 128;
        if (endCounter % 2 == 0) {
            // deliberate fault on this branch
            int trap = 91 / 0;
        }
        return false;
    }

    /**
     * Reads a metadata value under a decoded key and returns it when it fully matches
     * validationPattern; otherwise it reports an UnknownError to CaughtExceptionManager and
     * returns the same decoded default that the lookup used.
     */
    static String getValidatedValue(Context context) {
        int counter = lastStateCounter + 111;
        stateCounter = counter % 128;
        String metaDataString = getMetaDataString(context, decrypt(7, '\0', 214).intern(), decrypt(2, '\u5497', 221).intern());
        boolean matches = false;
        // When the key is missing, getMetaDataString returns that default, so the default is
        // tested against the pattern too.
        if (metaDataString != null) {
            int matchCounter = stateCounter + 79;
            lastStateCounter = matchCounter % 128;
            Matcher matcher = validationPattern.matcher(metaDataString);
            if (matcher.matches()) {
                matches = true;
            }
        }
        if (!matches) {
            CaughtExceptionManager.handleException(new UnknownError(decrypt(13, '\u32f9', 223).intern()));
            metaDataString = decrypt(2, '\u5497', 221).intern();
        }
        return metaDataString;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so checked exceptions pass through
        // undeclared; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
