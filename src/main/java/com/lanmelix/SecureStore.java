/*
 * Base for report tasks that keep their data in a secured file. The file path joins the SDK files
 * directory, a decoded piece, the subclass's getFileSuffix and a decoded ending. doWork creates
 * that persistence with getStorageKey if it is missing and fetches the URL provider if needed. It
 * then calls submitReport and returns SUCCESS.
 */
package com.lanmelix;

import com.lanmelix.core.Exceptions.ExceptionManager;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.storage.SecuredFilePersistence;

abstract class SecureStore extends Task<ExceptionEntryList> {
    private static int shift = 23;

    /**
     * Each char gets baseOffset added and shift subtracted. The array is then rotated left by
     * rotate, and reversed when asked. For example, after the shift, abcd with rotate 1 becomes
     * bcda, and then adcb if reversed. rotate must lie within 0..length.
     */
    private static String decodeChars(int length, boolean reverse, int rotate, String input, int baseOffset) {
        char[] encoded = (input != null ? input : input).toCharArray();
        char[] result = new char[length];

        for (int i = 0; i < length; ++i) {
            result[i] = (char) (encoded[i] + baseOffset);
            result[i] -= shift;
        }

        if (rotate > 0) {
            char[] temp = new char[length];

    System.arraycopy(result, 0, temp, 0, length);
        System.arraycopy(temp, 0, result, length - rotate, rotate);
        System.arraycopy(temp, rotate, result, 0, length - rotate);
        }

        char[] finalResult = reverse ? new char[length] : result;
        if (reverse) {
            for (int i = 0; i < length; ++i) {
                char[] source = result;
            finalResult[i] = source[source.length - i - 1];
            }
        }

    return new String(finalResult);
    }

    static void initKeys() {
        shift = 23;
    }

    static {
            initKeys();
        new Logger();
    }

    abstract String getFileSuffix();

    @Override
    protected final String getStorageName() {
        return (AppInfoProvider.getSDKFilesDir(getContext()) + decodeChars(1, false, 1, "", 70).intern() + getFileSuffix() + decodeChars(4, true, 1, "", 112).intern());
    }

    @Override
    protected final int doWork() {
        try {
        // Storage is built once and reused on later runs, and getStorageName is evaluated again to
        // construct it.
        if (storage == null && getStorageName() != null) {
                storage = new SecuredFilePersistence<>(getStorageName(), getStorageKey());
            }
            if (urlProvider == null) {
                urlProvider = AppInfoProvider.getUrlProvider(getContext());
            }

            submitReport();
            return StatusCodes.SUCCESS;
        } catch (Throwable throwable2) {
            ExceptionManager.handleCaughtException(throwable2, SDKSection.DC.getValue());
            decodeChars(26, true, 15, "", 109).intern();
            Object[] args = new Object[1];
            args[0] = Integer.valueOf(getReportType()).toString();
            return StatusCodes.FAILURE;
        }
    }
}
