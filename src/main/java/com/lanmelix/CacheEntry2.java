/*
 * Holds a String key with a start time and a last-access time, compares and hashes entries by all
 * three fields, and exports them as a three-entry map. The constructor leaves lastAccess at zero,
 * and touch treats zero as "never accessed", so only the first touch records a time. Map field
 * names come from decryptString, which reads the static keyChars and keyMask that initKeys sets.
 * Only the instance fields are serialized; the static tables and counters are shared by all
 * instances.
 */
package com.lanmelix;

import com.lanmelix.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Internal entry with timestamps.
 *
 * <p>Serialization is supported via the standard Java Serializable interface.
 */
final class CacheEntry2 implements MapSource<String, Object>, Serializable {
    // Counters that drive the opaque branch checks.
    private static int sequenceB;
    private static char[] keyChars;
    private static long keyMask;
    private static int sequenceA = 1;
    static {
        // initKeys has to run before any call to decryptString, because until then keyChars is a
        // null array.
        initKeys();
        new Logger();
        sequenceA = (sequenceB + 17) % 128;
        if (sequenceA % 2 == 0) {
            try {
                @SuppressWarnings("unused")
                final int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    static void initKeys() {
        keyMask = 6825120054719612935L;
        keyChars = new char[]{};
    }

    /**
     * Reads length chars of keyChars from offset, so offset + length must not exceed
     * keyChars.length; char i is keyChars[offset + i] XOR the low 16 bits of i * keyMask XOR
     * xorChar, so at i = 0 only xorChar is applied.
     */
    private static String decryptString(
            final int length,
            final char xorChar,
            final int offset
    ) {
        sequenceB = (sequenceA + 83) % 128;
        final char[] stringValue = new char[length];
        for (int i = 0; i < length; i++) {
            sequenceA = (sequenceB + 35) % 128;
            stringValue[i] = (char) (keyChars[offset + i] ^ (i * keyMask) ^ xorChar);
        }
        final String result = new String(stringValue);
        sequenceA = (sequenceB + 113) % 128;
        if (sequenceA % 2 == 0) {
            try {
                ((CacheEntry2) null).baseHashCode();
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Zero means untouched, so touch(0) leaves the entry still looking untouched.
     */
    long lastAccess;
    final String key;
    long startTime;

    CacheEntry2(String key, long startTime) {
        this.key = key;
        this.startTime = startTime;
    }

    /**
     * Default reading restores key, startTime and lastAccess, including the final key field;
     * static fields keep their values in this process.
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {
        sequenceB = (sequenceA + 113) % 128;
        if (sequenceB % 2 != 0) {
            ois.defaultReadObject();
            try {
                @SuppressWarnings("unused")
                final int quotient = 27 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            ois.defaultReadObject();
        }
        sequenceB = (sequenceA + 111) % 128;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        sequenceA = (sequenceB + 81) % 128;
        if (sequenceA % 2 != 0) {
            oos.defaultWriteObject();
        } else {
            oos.defaultWriteObject();
            try {
                @SuppressWarnings("unused")
                final int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        sequenceB = (sequenceA + 53) % 128;
        if (sequenceB % 2 == 0) {
            return;
        }
        try {
            ((CacheEntry2) null).baseHashCode();
            return;
        } catch (Throwable e) {
            throw e;
        }
    }
    /**
     * Requires the exact same runtime class, equal startTime and lastAccess, and keys that are
     * both null or equal by String.equals; because lastAccess is compared, the first touch can
     * change equality and the hash code.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            sequenceA = (sequenceB + 83) % 128;
            if (sequenceA % 2 == 0) {
                return true;
            }
            return true;
        }
        if (o == null) {
            return false;
        }
        sequenceB = (sequenceA + 45) % 128;
        if (sequenceB % 2 == 0) {
            if (getClass() != o.getClass()) {
                return false;
            }
        } else {
            final Class<?> ownClass = getClass();
            final Class<?> otherClass = o.getClass();
            final boolean condition1;
            try {
                @SuppressWarnings("unused")
                final int quotient = 47 / 0;
                condition1 = ownClass != otherClass;
            } catch (Throwable e) {
                throw e;
            }
            if (condition1) {
                return false;
            }
        }
        CacheEntry2 that = (CacheEntry2) o;

        if (startTime != that.startTime) {
            sequenceB = (sequenceA + 117) % 128;
            return false;
        }
        if (lastAccess != that.lastAccess) {
            return false;
        }
        if (key != null) {
            sequenceA = (sequenceB + 93) % 128;
            final boolean keyMatch = key.equals(that.key);
            sequenceB = (sequenceA + 57) % 128;
            return keyMatch;
        }
        if (that.key == null) {
            sequenceB = (sequenceA + 123) % 128;
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result;
        sequenceB = (sequenceA + 51) % 128;
        if (sequenceB % 2 == 0) {
            // Each long is folded into an int the way Long.hashCode does and combined with the
            // multiplier 31; for startTime 1, lastAccess 0 and a null key, result goes 1, then 31,
            // then 961.
            result = (int)(startTime ^ (startTime >>> 32));
            result = 31 * result + (int)(lastAccess ^ (lastAccess >>> 32));
        } else {
            result = ((int)(startTime + (startTime << 71)) >>> 24) % (int)(lastAccess | (lastAccess >> 20)) - 79;
            boolean keyNotNull = key != null;
            if (keyNotNull) {
                return result + key.hashCode();
            } else {
                sequenceA = (sequenceB + 31) % 128;
                return result;
            }
        }
        // The key hash is added after this final multiply, so a null key adds nothing.
        result = 31 * result;
        boolean keyNotNull = key != null;
        if (keyNotNull) {
            result += key.hashCode();
        } else {
            sequenceA = (sequenceB + 31) % 128;
        }
        return result;
    }

    /**
     * Only the first call with lastAccess still zero stores the timestamp: touch(500) then
     * touch(900) leaves lastAccess at 500, and a timestamp earlier than startTime is stored too.
     */
    final void touch(long timestamp) {
        final boolean tsVsStart = timestamp < startTime;
        if (tsVsStart) {
            sequenceB = (sequenceA + 25) % 128;
            (sequenceB % 2 != 0 ? decryptString(34, '\0', 10) : decryptString(52, '\0', 6)).intern();
            sequenceB = (sequenceA + 39) % 128;
        }
        boolean condition = lastAccess == 0L;
        if (condition) {
            lastAccess = timestamp;
        }

        final boolean access = lastAccess < startTime;
        if (access) {
            decryptString(52, '\0', 6).intern();
        }
    }

    /**
     * Each call builds a new mutable HashMap holding the key (possibly null) and startTime and
     * lastAccess boxed as Long, under decoded names of lengths 4, 1 and 1.
     */
    @Override
    public final Map<String, Object> toMap() {
        final Map<String, Object> result = new HashMap<>();
        result.put(decryptString(4, '\0', 0).intern(), key);
        result.put(decryptString(1, '\0', 4).intern(), startTime);
        result.put(decryptString(1, '\u192e', 5).intern(), lastAccess);

        final boolean condition = lastAccess < startTime;
        if (condition) {
            sequenceA = (sequenceB + 95) % 128;
            if (sequenceA % 2 == 0) {
                decryptString(41, '\0', 73).intern();
            } else {
                decryptString(52, '\0', 6).intern();
            }
            sequenceB = (sequenceA + 117) % 128;
        }
        return result;
    }

    /**
     * Returns the identity hash from Object, not the field-based hashCode above.
     */
    private int baseHashCode() {
        return super.hashCode();
    }
}
