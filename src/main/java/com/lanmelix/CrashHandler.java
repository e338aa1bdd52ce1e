/*
 * Turns an uncaught throwable into a crash report and then ends the process. The constructor
 * gathers package and device details once into static fields, and buildReportMap combines them
 * with the stack trace, a random id and values from DeviceInfoReporter. The listener converts that
 * map with ReportHelper and then either caches the text in the shared FileCache or passes the
 * failure to CaughtExceptionManager; after each attempt updateCounter records the time and a
 * running crash count. loadConfig sets whether caching is enabled, and start must run before the
 * listener is handed to a SelectiveExceptionHandler.
 */
package com.lanmelix;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.strings.cipher.CharPairCipher;
import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.Exceptions.SelectiveExceptionHandler;
import com.lanmelix.core.io.fuj.ReportData;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.storage.ISharedPreferences;
import com.lanmelix.core.util.ReportHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CrashHandler {
    private static final ILogger logger;
    private String reportUrl;
    /**
     * Holds the application context, not the caller's context, so the handler does not keep an
     * activity alive.
     */
    private WeakReference<Context> appContextRef;
    private boolean isEnabled = false;
    private boolean started = false;
    private SelectiveExceptionHandler exceptionHandler;
    /**
     * Package names given to SelectiveExceptionHandler: this class's own package plus one more
     * read from the key table.
     */
    private Set<String> packageWhitelist;
    private ISharedPreferences preferences;

    /**
     * Static and created only by the first constructor call that finds it null; if FileCache
     * throws IOException it stays null and every report takes the CaughtExceptionManager branch.
     */
    private static FileCache sender;

    /**
     * Filled once by the constructor and read by buildReportMap; any that fail to resolve stay
     * null and go into the map as null values.
     */
    private static String versionCode = null;
    private static String appVersion = null;
    private static String appId = null;
    private static String osVersion = null;
    private static String deviceModel = null;
    private static String manufacturer = null;

    private static CrashHandler instance = null;

    private SelectiveExceptionHandler.Listener listener =
            new SelectiveExceptionHandler.Listener() {
                private static final char KEY_FIRST = '\u9fed';
                private static final char KEY_SECOND = '\u2c3a';
                private static final char KEY_FOURTH = '\u1b73';
                private static final char KEY_THIRD = '\uba96';

                // Decodes the text two characters at a time; the first decoded character holds the text length.
                private String decodeMessage(String encoded) {
                    // Input must have an even length, because each step reads source[i + 1] to
                    // form a pair.
                    char[] source = encoded != null ? encoded.toCharArray() : null;
                    char[] decoded = new char[source.length];
                    char[] pair = new char[2];
                    for (int i = 0; i < source.length; i += 2) {
                        pair[0] = source[i];
                        pair[1] = source[i + 1];
                        CharPairCipher.decrypt(pair, KEY_FIRST, KEY_SECOND, KEY_THIRD, KEY_FOURTH);
                        decoded[i] = pair[0];
                        decoded[i + 1] = pair[1];
                    }
                    // The first decoded char is the length, so if decoded[0] is 3 the result is
                    // decoded[1..3] and any trailing chars are dropped.
                    return new String(decoded, 1, decoded[0]);
                }

                @Override
                public final void traceUncaughtException(Thread thread, Throwable t) {
                    try {
                        Map<String, Object> data = buildReportMap(t);
                        try {
                            ReportData convertedData = ReportHelper.to(data);
                            // log messages are decoded but not emitted
                            decodeMessage("").intern();
                            // Caching needs both the config flag from loadConfig and a FileCache;
                            // with either missing the throwable is wrapped and reported directly.
                            if (isEnabled && sender != null) {
                                sender.cacheValue(convertedData.toString(), reportUrl);
                            } else {
                                decodeMessage("").intern();
                                CaughtExceptionManager.handleException(
                                        new Exception(decodeMessage("").intern(), t));
                            }
                            if (appContextRef != null && appContextRef.get() != null) {
                                decodeMessage("").intern();
                            }

                            // Pauses 1500 ms before the process is killed, leaving time for the
                            // cache write or the handler call to finish.
                            Thread.sleep(1500L);
                        } catch (StorageException e) {
                            CaughtExceptionManager.handleException(e);
                            decodeMessage("").intern();
                            return;
                        } catch (OutOfMemoryError e) {
                            CaughtExceptionManager.handleException(e);
                            decodeMessage("").intern();
                            return;
                        } finally {
                            // Runs on every path out of the inner try, including both early
                            // returns, so each handled crash updates the counter.
                            updateCounter(CrashHandler.this);
                        }
                    } catch (Throwable e) {
                        decodeMessage("").intern();
                    }

                    // Kills this process and then exits with status 10, so the crash never reaches
                    // any other handler.
                    Process.killProcess(Process.myPid());
                    System.exit(10);
                }
            };

    static {
        // initKeys must run before any decodeString call; keyChars and keySeed have no
        // initializers of their own, so the values it sets are kept.
        initKeys();
        logger = new Logger();
    }

    private CrashHandler(Context appContext) {

        if (sender == null) {
            try {
                sender = new FileCache(appContext, decodeString(3, '\0', 0).intern());
            } catch (IOException e) {
                decodeString(10, '\0', 3).intern();
            }
        }
        packageWhitelist = new HashSet<String>();
        packageWhitelist.add(getClass().getPackage().getName());
        packageWhitelist.add(decodeString(23, '\0', 13).intern());
        // getApplicationContext is called on the argument, so any context may be passed in.
        appContextRef = new WeakReference<Context>(appContext.getApplicationContext());
        try {
            // Through reflection, calls two no-argument methods on the context, then a (String,
            // int) method on the first result, passing the second result and 0; the returned
            // object supplies the fields read below.
            Object manager = Class
                    .forName(decodeString(23, '\u9e17', 91).intern())
                    .getMethod(decodeString(17, '\0', 114).intern())
                    .invoke(appContext);
            Object name = Class
                    .forName(decodeString(23, '\u9e17', 91).intern())
                    .getMethod(decodeString(14, '\ud5f7', 131).intern())
                    .invoke(appContext);
            Object info = Class
                    .forName(decodeString(33, '\u1b3b', 145).intern())
                    .getMethod(decodeString(14, '\0', 178).intern(), String.class, int.class)
                    .invoke(manager, name, 0);

            appId = (String) Class
                    .forName(decodeString(30, '\ubd43', 192).intern())
                    .getField(decodeString(11, '\0', 222).intern())
                    .get(info);
            // The second field is read as an int and stored as text, so every version value in the
            // report is a string.
            versionCode = String.valueOf(Class
                    .forName(decodeString(30, '\ubd43', 192).intern())
                    .getField(decodeString(11, '\u482c', 233).intern())
                    .getInt(info));
            appVersion = (String) Class
                    .forName(decodeString(30, '\ubd43', 192).intern())
                    .getField(decodeString(11, '\u6ffd', 244).intern())
                    .get(info);

            osVersion = Build.VERSION.RELEASE;
            deviceModel = Build.MODEL;
            manufacturer = Build.MANUFACTURER;
        } catch (Throwable e) {
            decodeString(29, '\ueae6', 36).intern();
        }
    }

    private static Map<String, Object> buildReportMap(Throwable t) {
        Map<String, Object> data = new HashMap<String, Object>();

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // The full printed stack trace, including causes, goes into the map as one string.
            t.printStackTrace(pw);
            data.put(decodeString(4, '\0', 323).intern(), new Date());
            data.put(decodeString(7, '\uaca8', 327).intern(), appId);
            data.put(decodeString(10, '\u8fe2', 334).intern(), sw.toString());
            data.put(decodeString(12, '\0', 344).intern(), versionCode);
            data.put(decodeString(8, '\u6a68', 356).intern(), appVersion);
            data.put(decodeString(2, '\0', 364).intern(), osVersion);
            data.put(decodeString(4, '\0', 366).intern(), manufacturer);
            data.put(decodeString(5, '\0', 370).intern(), deviceModel);
            // A new random UUID is made for each call, so two reports of the same crash never
            // share this value.
            data.put(decodeString(4, '\0', 375).intern(),
                    UUID.randomUUID().toString());
            data.put(decodeString(3, '\0', 379).intern(),
                    DeviceInfoReporter.getInstance().getAndroidId());
            data.put(decodeString(11, '\0', 382).intern(),
                    DeviceInfoReporter.getInstance().getProtocolVersion());
        } catch (Exception e) {
            decodeString(18, '\0', 393).intern();
        }

        return data;
    }

    private static void updateCounter(CrashHandler instance) {

        if (instance.preferences == null) {
            return;
        }
        // Stores the current time, then reads the count (0 if absent) and writes it back plus one,
        // so the first crash stores 1.
        instance.preferences.putLong(
                decodeString(7, '\u9a8f', 255).intern(), System.currentTimeMillis());
        int counterValue = instance.preferences.getInt(
                decodeString(8, '\0', 262).intern(), 0);
        decodeString(53, '\ud6fe', 270).intern();
        instance.preferences.putInt(decodeString(8, '\0', 262).intern(), ++counterValue);
    }

    /**
     * Lazy singleton: only the context from the first call is used, and later arguments are
     * ignored.
     */
    static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    static void initKeys() {
        keyChars = new char[]{};
        keySeed = 7554907977265418699L;
    }

    private static String decodeString(int length, char key, int offset) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is keyChars[offset + i] XOR (i * keySeed) XOR key, cast to char so only
            // the low 16 bits remain; a key of '\0' leaves the first two terms unchanged.
            result[i] = (char) (keyChars[offset + i] ^ i * keySeed ^ key);
        }
        return new String(result);
    }

    static private long keySeed;

    static private char[] keyChars;

    final void setPreferences(ISharedPreferences preferences) {
        this.preferences = preferences;
    }

    final boolean isStarted() {
        return started;
    }

    final void loadConfig(ConfigValue configValue) {

        try {
            // The same key is read as a boolean and then as an integer; when the boolean is false
            // isEnabled keeps its current value, false by default.
            if (configValue.getBoolean(decodeString(3, '\u12b6', 65).intern())) {
                isEnabled = configValue.getInteger(decodeString(3, '\u12b6', 65).intern()) == 1;
            }
        } catch (Throwable e) {
            decodeString(16, '\0', 68).intern();
            CaughtExceptionManager.handleException(e);
        }
    }

    final void start(AppInfo appInfo) {

        // Guarded by started, so repeat calls do nothing; started becomes true only if building
        // reportUrl and the handler both succeed.
        if (!started) {
            try {
                // reportUrl is the device id and token joined with no separator, for example "abc"
                // + "123" gives "abc123", and is later passed to FileCache.cacheValue.
                reportUrl = appInfo.getDeviceId() + appInfo.getToken();
                exceptionHandler =
                        new SelectiveExceptionHandler(this.listener, this.packageWhitelist);
                started = true;
            } catch (Throwable e) {
                decodeString(7, '\u8b90', 84).intern();
            }
        }
    }
}
