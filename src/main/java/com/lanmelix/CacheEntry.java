/*
 * Holds a name and a timestamp behind the Owner interface, with equality and hashing based on both
 * fields. Text for toString and the toMap keys comes from decryptString, which looks up character
 * pairs in a grid over the static alphabet using CharCipherMath. Most methods also step the static
 * counters rotor and offset, so that state is shared by every instance of the class. Serialization
 * uses the default field format through readObject and writeObject.
 */
package com.lanmelix;

import com.cipher.util.CharCipherMath;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

final class CacheEntry implements Owner<String, Object>, Serializable {
    /**
     * rotor and offset are stepped alternately, each new value taken modulo 128 so it stays in
     * 0..127, and their parity picks between branches.
     */
    private static int rotor = 1;
    private static int offset = 0;
    /**
     * decryptString reads its output characters from this table, so every index from
     * CharCipherMath.cellAt must fall inside it.
     */
    private static char[] alphabet = new char[]{};
    /**
     * Passed as the last argument to every CharCipherMath call in decryptString.
     */
    private static char mask = 4;
    private String name;
    private long timestamp;

    // Decodes the text pairwise through a character grid; equal pairs are shifted back by cnt.
    private static String decryptString(String str, int size, byte cnt) {
        Object source = str;
        int counter = rotor + 11;
        offset = counter % 128;
        toChars:
        {
            if (counter % 2 == 0) {
                if (str == null) {
                    break toChars;
                }
            } else {
                // Always throws a NullPointerException.
                int unused = ((Object[]) null).length;
                if (str == null) {
                    break toChars;
                }
            }
            source = str.toCharArray();
            int next = rotor + 53;
            offset = next % 128;
        }
        char[] data = (char[]) source;
        char[] table = alphabet;
        char j1 = mask;
        // result has size slots, so data must hold at least size characters.
        char[] result = new char[size];
        // An odd size leaves one unpaired last character, which is only shifted down by cnt; for
        // size 5, index 4 is decoded here and the loop handles the pairs 0-1 and 2-3.
        if (size % 2 != 0) {
            size--;
            result[size] = (char) (data[size] - cnt);
        }
        if (size > 1) {
            for (int i = 0; i < size; i += 2) {
                char first = data[i];
                int second = i + 1;
                char other = data[second];
                // Distinct characters go through the grid: a shared column moves both rows, a
                // shared row moves both columns, and otherwise each character takes the other's
                // column.
                if (first != other) {
                    int row1 = CharCipherMath.rowOf(first, j1);
                    int column1 = CharCipherMath.columnOf(first, j1);
                    int row2 = CharCipherMath.rowOf(other, j1);
                    int column2 = CharCipherMath.columnOf(other, j1);
                    if (column1 == column2) {
                        int step = rotor + 119;
                        offset = step % 128;
                        int shiftedRow1 = CharCipherMath.advance(row1, j1);
                        int shiftedRow2 = CharCipherMath.advance(row2, j1);
                        result[i] = table[CharCipherMath.cellAt(shiftedRow1, column1, j1)];
                        result[second] = table[CharCipherMath.cellAt(shiftedRow2, column2, j1)];
                    } else if (row1 == row2) {
                        int shiftedColumn1 = CharCipherMath.advance(column1, j1);
                        int shiftedColumn2 = CharCipherMath.advance(column2, j1);
                        result[i] = table[CharCipherMath.cellAt(row1, shiftedColumn1, j1)];
                        result[second] = table[CharCipherMath.cellAt(row2, shiftedColumn2, j1)];
                    } else {
                        // Rectangle case: the cells (1,2) and (3,0) become the cells at (1,0) and
                        // (3,2).
                        result[i] = table[CharCipherMath.cellAt(row1, column2, j1)];
                        result[second] = table[CharCipherMath.cellAt(row2, column1, j1)];
                    }
                } else {
                    int step = offset + 59;
                    rotor = step % 128;
                    if (step % 2 == 0) {
                        result[i] = (char) (first + cnt);
                        result[i - 1] = (char) (other % cnt);
                    } else {
                        result[i] = (char) (first - cnt);
                        result[second] = (char) (other - cnt);
                    }
                }
            }
        }
        return new String(result);
    }

    /**
     * Leaves name null and timestamp 0 until the setters run.
     */
    CacheEntry() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            int counter = rotor + 105;
            offset = counter % 128;
            return true;
        }
        // Only an instance of the same runtime class can match, and it needs an identical
        // timestamp and names that are both null or equal by String.equals.
        if (obj != null && getClass() == obj.getClass()) {
            CacheEntry cacheEntry = (CacheEntry) obj;
            if (this.timestamp != cacheEntry.timestamp) {
                return false;
            }
            if (this.name != null) {
                int counter = offset + 69;
                rotor = counter % 128;
                boolean equal = name.equals(cacheEntry.name);
                counter = rotor + 95;
                offset = counter % 128;
                if (counter % 2 != 0) {
                    int unused = 2 / 0;
                }
                return equal;
            }
            return cacheEntry.name == null;
        }
        return false;
    }

    final String getName() {
        int counter = offset + 27;
        rotor = counter % 128;
        String str = this.name;
        counter = offset + 125;
        rotor = counter % 128;
        return str;
    }

    @Override
    public final int hashCode() {
        int hashCode;
        if (this.name == null) {
            hashCode = 0;
            int counter = offset + 21;
            rotor = counter % 128;
        } else {
            hashCode = this.name.hashCode();
        }
        // Multiplies the name hash by 31 and adds the timestamp folded to 32 bits by XOR of its
        // high and low halves; with a null name and timestamp 1, the result is 0*31 + 1 = 1.
        int scaled = hashCode * 31;
        long j = this.timestamp;
        int counter = offset + 15;
        rotor = counter % 128;
        return scaled + (int) (j ^ j >>> 32);
    }

    @Override
    public final String toString() {
        // A decoded 28-character prefix is followed by the name and a closing brace; intern
        // returns the pooled copy of the prefix.
        String text = decryptString("", 28, (byte) 82).intern() + this.name + '}';
        int counter = rotor + 103;
        offset = counter % 128;
        if (counter % 2 != 0) {
            int unused = 39 / 0;
        }
        return text;
    }

    final void setTimestamp(long j) {
        int counter = rotor + 105;
        offset = counter % 128;
        if (counter % 2 != 0) {
            this.timestamp = j;
            // Always throws a NullPointerException.
            int unused = ((Object[]) null).length;
        } else {
            this.timestamp = j;
        }
    }

    @Override
    public final Map<String, Object> toMap() {
        // A new HashMap is built on each call, so changing the returned map does not change this
        // entry.
        AbstractMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(decryptString("", 4, (byte) 5).intern(), this.name);
        // The timestamp is autoboxed to a Long value under a one-character decoded key.
        hashMap.put(decryptString("", 1, (byte) 79).intern(), this.timestamp);
        int counter = rotor + 47;
        offset = counter % 128;
        return hashMap;
    }

    final void setName(String str) {
        int counter = rotor + 71;
        offset = counter % 128;
        if (counter % 2 == 0) {
            this.name = str;
        } else {
            this.name = str;
            int unused = 91 / 0;
        }
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        int counter = rotor + 103;
        offset = counter % 128;
        // Fields are restored by defaultReadObject before the counters are stepped.
        objectInputStream.defaultReadObject();
        counter = offset + 21;
        rotor = counter % 128;
        if (counter % 2 == 0) {
            // Always throws a NullPointerException.
            int unused = ((Object[]) null).length;
        }
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        int counter = rotor + 125;
        offset = counter % 128;
        if (counter % 2 != 0) {
            objectOutputStream.defaultWriteObject();
            int unused = 66 / 0;
        } else {
            objectOutputStream.defaultWriteObject();
        }
        counter = offset + 59;
        rotor = counter % 128;
        if (counter % 2 == 0) {
            // Always throws a NullPointerException.
            ((CacheEntry) null).superHashCode();
        }
    }

    /**
     * Returns Object's identity hash, skipping the overridden hashCode above.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
