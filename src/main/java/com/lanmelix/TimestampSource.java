/*
 * Schedules a single timestamp-type job whose delay comes from configuration. The constructor
 * passes a runtime-decoded name and the Android context to BaseJobBuilder, and buildPendingJobs
 * reads the delay under another decoded key. Both strings come from decodeName, which mixes a key
 * string with a keystream seeded from two other strings and the static keys.
 */
package com.lanmelix;

import android.content.Context;

import com.codec.cipher.KeyStream;

import java.util.Arrays;
import java.util.List;

final class TimestampSource extends BaseJobBuilder {
    // Counters that drive the opaque branch checks.
    private static int sequenceE = 1;
    private static int sequenceF;
    private static char keyH = '\u9b1e';
    private static long keyI;
    private static int keyK;
    TimestampSource(Context context) {
        super(decodeName("", "", 0, '\u4e8e', "").intern(), context);
    }

    /**
     * Produces one char per char of ks; KeyStream.next gets the working arrays and index before
     * each char, which is XORed with meta[(i + 3) % 4], so i = 0 reads meta[3] and i = 4 wraps
     * back to meta[3].
     */
    private static String decodeName(
            final String ks,
            final String mn,
            final int b,
            final char mc,
            final String o) {
        final char[] lazyValue = o != null
                ? o.toCharArray()
                : null;
        char[] input = null;
        if (mn != null) {
            input = mn.toCharArray();
            sequenceE = (sequenceF + 39) % 128;
        }
        char[] keyChars = null;
        if (ks != null) {
            sequenceE = (sequenceF + 111) % 128;
            keyChars = ks.toCharArray();
            if (sequenceE % 2 == 0) {
                try {
                    @SuppressWarnings("unused")
                    final int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        // mn needs at least four chars and o at least three, since meta is indexed up to 3 and
        // lazy[2] is offset by b.
        char[] meta = input.clone();
        char[] lazy = lazyValue.clone();
        meta[0] ^= mc;
        lazy[2] += (char) b;
        char[] result = new char[keyChars.length];
        for (int i = 0; i < keyChars.length; i++) {
            KeyStream.next(meta, lazy, i);
            result[i] = (char)(
                    keyChars[i] ^
                            meta[(i + 3) % 4] ^
                            keyI ^ keyK ^ keyH);
        }
        return new String(result);
    }

    @Override
    final List<PendingJob> buildPendingJobs(ConfigValue configValue) {
        final long delay =
                configValue.getLong(decodeName(
                        "",
                        "",
                        -402378099,
                        '\u9969',
                        ""
                ).intern());
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove jobs.
        final List<PendingJob> jobs = Arrays.asList(new PendingJob(
                delay, Constants.timestampJobType));
        sequenceF = (sequenceE + 77) % 128;
        return jobs;
    }
}
