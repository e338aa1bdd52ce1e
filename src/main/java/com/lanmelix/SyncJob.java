/*
 * Builds a single pending sync job from configuration, labelled only when the constructor's name
 * matches a decoded constant. buildPendingJobs reads a long under one key, and if a boolean flag
 * is set it takes the long stored under the flag's key instead. Key strings come from
 * decryptString, which unpacks int pairs into characters and passes them to CharCipher with a copy
 * of the static key.
 */
package com.lanmelix;

import android.content.Context;

import com.cipher.util.CharCipher;

import java.util.Arrays;
import java.util.List;

final class SyncJob extends BaseJobBuilder {
    private static int rotor = 1;
    private static int offset = 0;
    private static int[] key = new int[0];
    private String label;

    SyncJob(Context context, String str) {
        super(str, context);
        // The hashCode test is a cheap filter before the full equals against the decoded
        // 4-character name; any other name leaves label null.
        if (str.hashCode() == 1508418 && str.equals(decryptString(new int[]{}, 4).intern())) {
            this.label = Constants.defaultLabel;
        }
    }

    // Each pair of ints holds four chars that are decoded in place with the key.
    private static String decryptString(int[] arr, int size) {
        int counter = offset + 73;
        rotor = counter % 128;
        char[] holder = new char[4];
        char[] charArray = new char[arr.length << 1];
        // Cloned so that whatever process does to the key array does not reach the static key.
        int[] keyClone = key.clone();
        counter = rotor + 59;
        offset = counter % 128;

        for (int x = 0; x < arr.length; x += 2) {
            // Each int carries two characters, high 16 bits first, so arr.length must be even
            // because arr[x + 1] is read.
            holder[0] = (char) (arr[x] >> 16);
            holder[1] = (char) arr[x];
            int indexNext = x + 1;
            holder[2] = (char) (arr[indexNext] >> 16);
            holder[3] = (char) arr[indexNext];
            CharCipher.process(holder, keyClone, false);

            int index = x << 1;
            charArray[index] = holder[0];
            charArray[index + 1] = holder[1];
            charArray[index + 2] = holder[2];
            charArray[index + 3] = holder[3];
        }
        // The buffer holds 2 * arr.length characters and size trims it; for example, 6 ints give
        // 12 characters.
        return new String(charArray, 0, size);
    }

    @Override
    final List<BaseJobBuilder.PendingJob> buildPendingJobs(ConfigValue configValue) {
        long next = configValue.getLong(decryptString(new int[]{}, 13).intern()).longValue();
        if (configValue.getBoolean(decryptString(new int[]{}, 17).intern())) {
            int counter = rotor + 47;
            offset = counter % 128;
            // The flag and its replacement value are read under the same decoded key.
            next = configValue.getLong(decryptString(new int[]{}, 17).intern()).longValue();
        }
        // Arrays.asList returns a fixed-size list, so adding or removing jobs throws
        // UnsupportedOperationException.
        List<BaseJobBuilder.PendingJob> jobs = Arrays.asList(new BaseJobBuilder.PendingJob[]{new BaseJobBuilder.PendingJob(next, this.label)});
        int counter = rotor + 61;
        offset = counter % 128;
        return jobs;
    }
}
