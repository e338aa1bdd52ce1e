/*
 * Fetches a remote config over the network and stores it in the session store, returning a success
 * or failure code. doWork loads the session store into the settings field, then calls fetchConfig,
 * which needs that field to build the session string. fetchConfig builds a payload, sends a POST
 * request through the network manager and blocks on a latch until one of the anonymous callback's
 * methods releases it. The callbacks report back only through the shared resultCode field, which
 * fetchConfig resets to FAILURE at the start and returns after waiting. Text passed to the logger
 * and used as map keys is built by decodeString from the static key material set up in the static
 * initializer.
 */
package com.lanmelix;

import android.content.Intent;

import com.lanmelix.core.Exceptions.ExceptionManager;
import com.lanmelix.core.io.fuj.Fuj;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.messaging.LocalMessagesManager;
import com.lanmelix.core.network.BaseNetworkError;
import com.lanmelix.core.network.INetworkManager;
import com.lanmelix.core.network.IRequest;
import com.lanmelix.core.network.NetworkCallback;
import com.lanmelix.core.network.NetworkManager;
import com.lanmelix.core.util.ReportHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;

/**
 * Job used to fetch the config from server
 */
final class StartupConfigTask extends BaseTelemetryJob {

    /**
     * Character and seed material read by decodeString; both are assigned by initKeys.
     */
    private static char[] decodeChars;
    private static long decodeSeed;
    private static final ILogger logger;
    private boolean initialized = false;
    /**
     * Written by the network callbacks on success and returned by fetchConfig; doWork also returns
     * it when an exception escapes.
     */
    private int resultCode = StatusCodes.FAILURE;
    /**
     * Assigned in doWork before fetchConfig runs, because fetchConfig reads it to build the
     * session and request.
     */
    private SessionStore settings;
    /**
     * Only read on the 304 path, where it decides whether the app cache is cleared.
     */
    private boolean clearCacheOnError;

    StartupConfigTask(boolean clearCacheOnError) {
        this.clearCacheOnError = clearCacheOnError;
    }

    /**
     * Fetches the config from server and logs the outcome
     */
    @Override
    protected final int doWork() {
        try {
            settings = AppInfoProvider.getSessionStore(getContext());
            int result = fetchConfig();

            // OPTED_OUT falls through into OPTED_IN; any other popup state matches neither case.
            switch (EulaPopupManager.getPopupState(getContext())) {
                case OPTED_OUT:
                    decodeString(12, '\u1e49', 0).intern();
                    // falls through
                case OPTED_IN:
                    decodeString(11, '\0', 12).intern();
                    break;
            }

            String msg = decodeString(23, '\0', 23).intern();
            if (result == StatusCodes.SUCCESS) {
                logger.user(decodeString(11, '\0', 46).intern() + msg);
            } else {
                logger.user(decodeString(9, '\0', 57).intern() + msg);
            }
            return result;
        } catch (Throwable err) {
            ExceptionManager.handleCaughtException(err, SDKSection.DC.getValue());
            decodeString(18, '\ua547', 66).intern();
            return resultCode;
        }
    }

    /**
     * Fetch config helper method
     *
     * @return Status of fetch config result
     */
    private int fetchConfig() throws InterruptedException {
        decodeString(29, '\0', 84).intern();
        // Reset on each run so a SUCCESS from an earlier run cannot be returned when this request
        // fails or times out.
        resultCode = StatusCodes.FAILURE;

        // A count of one means whichever of onError or onFinished runs first releases the waiting
        // thread.
        final CountDownLatch latch = new CountDownLatch(1);

        String payload = null;
        // If the payload cannot be built, payload stays null, no request is sent, and FAILURE is
        // returned.
        try {
            payload = buildPayload();
        } catch (IllegalAccessException e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            decodeString(21, '\ub5ff', 113).intern();
        }

        if (payload != null) {
            decodeString(38, '\u50b1', 134).intern();
            String key = ConfigLoader.buildKey(getContext());
            String variant = String.valueOf(ConfigLoader.getVariant(getContext()));
            int popupStateVal = EulaPopupManager.getPopupState(this.getContext()).getValue();

            // Formatted with Locale.ENGLISH so the popup state number does not depend on the
            // device locale.
            final String session = String.format(Locale.ENGLISH,
                    decodeString(14, '\0', 380).intern(), settings.buildUserLabel(key), variant,
                    decodeString(2, '\0', 394).intern(), Integer.valueOf(popupStateVal));

            IRequest request = PostRequestFactory.createPostRequest(settings.isSessionValid(), session, payload, new NetworkCallback() {
                private final long callbackSeed = -3281058171375623521L;
                private final char[] callbackChars = {};

                // Decodes an obfuscated string from callbackChars
                private String decodeCallbackString(int length, char key, int offset) {
                    // Same scheme as decodeString, but using this callback's own seed and
                    // character array.
                    char[] chars = new char[length];
                    for (int i = 0; i < length; i++) {
                        chars[i] = (char) (int) (callbackChars[offset + i] ^ i * callbackSeed ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public final void onError(Object data) {
                    int status = ((BaseNetworkError) data).getStatusCode();
                    // A 304 (not modified) reply is treated as success, since the stored config
                    // remains usable; the cache is cleared only when clearCacheOnError is set.
                    if (status == 304) {
                        decodeCallbackString(42, '\0', 310).intern();
                        if (clearCacheOnError) {
                            AppInfoProvider.clearCache(getContext());
                        }
                        resultCode = StatusCodes.SUCCESS;
                    } else {
                        decodeCallbackString(50, '\0', 352).intern();
                    }
                    // Both branches count down, so fetchConfig never waits the full 30 seconds
                    // after an error.
                    latch.countDown();
                }

                @Override
                public final void onFinished(Object data) {
                    try {
                        Fuj ladderFile = (Fuj) data;
                        ConfigValue predicate;

                        decodeCallbackString(53, '\0', 0).intern();
                        try {
                            predicate = SessionReader.read(ladderFile);
                            SessionStore settings = AppInfoProvider.getSessionStore(getContext());
                            String lastAccountId = settings.getLastAccountId();
                            // An account id missing from the config is replaced with a fixed
                            // one-character string, so the comparison below never sees null.
                            String accountId = predicate.getString(decodeCallbackString(1, '\uae17', 130).intern());

                            if (accountId == null) {
                                accountId = decodeCallbackString(1, '\0', 131).intern();
                                decodeCallbackString(88, '\u3c47', 132).intern();
                            } else {
                                decodeCallbackString(69, '\uac9b', 220).intern();
                            }
                            // Store the config only when it belongs to another account
                            if (!accountId.equals(lastAccountId)) {
                                settings.updateSession(accountId, predicate);
                                AppInfoProvider.clearCache(getContext());

                                Intent intent = new Intent(decodeCallbackString(21, '\uacef', 289).intern());
                                LocalMessagesManager.getInstance(getContext()).sendBroadcast(intent);
                            }
                            // Set whether or not the config was stored. A StorageException skips
                            // this line and leaves FAILURE in place.
                            resultCode = StatusCodes.SUCCESS;
                        } catch (StorageException e) {
                            // A config that cannot be read is ignored
                        }
                    } finally {
                        // Runs even if the cast or a runtime exception fails, so the waiting
                        // thread is always released.
                        latch.countDown();
                    }
                }

                @Override
                public final void onHeaders(Map map) {
                }
            });

            decodeString(39, '\uc0ac', 172).intern();

            // If no manager is returned, the request is never queued and fetchConfig returns
            // FAILURE.
            INetworkManager manager = NetworkManager.createInstance(LabelHolder.label);
            if (manager != null && !manager.isStarted()) {
                CountDownLatch startLatch = new CountDownLatch(1);
                manager.start(this.getContext(), new LatchCallback(this, startLatch));
                // The boolean result of await is ignored, so after a 10-second timeout the request
                // is still queued on a manager that may not have started.
                startLatch.await(10L, TimeUnit.SECONDS);
            }

            if (manager != null) {
                manager.addToRequestQueue(request);
                decodeString(29, '\u7ada', 211).intern();
                // On a 30-second timeout, whatever resultCode holds at that moment is returned; a
                // callback that arrives later changes only the field.
                latch.await(30L, TimeUnit.SECONDS);
                decodeString(34, '\0', 240).intern();
            }
        }

        return resultCode;
    }

    /**
     * Builds the request payload from device info and the EULA state
     *
     * @return Payload, or null if it could not be serialized
     */
    private String buildPayload() throws IllegalAccessException {
        // Device report parameters form the base map; putAll below overwrites any entries whose
        // keys match the extras.
        Map<String, Object> params = DeviceInfoReporter.getInstance().collectReportParams();
        params.put(decodeString(1, '\uc19f', 278).intern(), Integer.valueOf(decodeString(4, '\0', 274).intern()).intValue());
        // The preference defaults to true when absent and is sent as 1 or 0.
        boolean enabled = AppInfoProvider.getPreferences(getContext()).getBoolean(decodeString(4, '\uf203', 396).intern(), Boolean.TRUE);
        Map extras = new HashMap<>(1);
        extras.put(decodeString(2, '\u2bab', 400).intern(), enabled ? 1 : 0);
        extras.put(decodeString(2, '\0', 394).intern(), String.valueOf(EulaPopupManager.getPopupState(this.getContext()).getValue()));
        decodeString(56, '\u7f33', 279).intern();
        Integer.valueOf(decodeString(4, '\0', 274).intern()).toString();
        params.putAll(extras);

        Fuj report;
        try {
            // JSONException and OutOfMemoryError are handled the same way: both are reported and
            // return null, which makes fetchConfig skip the request.
            report = ReportHelper.to(params);
        } catch (JSONException e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            decodeString(45, '\0', 335).intern();
            Integer.valueOf(decodeString(4, '\0', 274).intern()).toString();
            return null;
        } catch (OutOfMemoryError e) {
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
            decodeString(45, '\0', 335).intern();
            Integer.valueOf(decodeString(4, '\0', 274).intern()).toString();
            return null;
        }

        return report.toString();
    }

    static {
        // initKeys must run before any decodeString call, including those made during class use
        // after this initializer.
        initKeys();
        logger = new Logger();
    }

    static void initKeys() {
        decodeSeed = 2063481271996350728L;
        decodeChars = new char[]{};
    }

    // Decodes an obfuscated string from decodeChars
    private static String decodeString(int length, char key, int offset) {
        // Reads length chars from offset and XORs each one with i times the seed and with key; the
        // cast keeps the low 16 bits. At i = 0 the seed term is zero, so chars[0] is
        // decodeChars[offset] ^ key.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (decodeChars[offset + i] ^ i * decodeSeed ^ key);
        }
        return new String(chars);
    }
}
