/*
 * Holds one cache record made of a name, a URL, a timestamp, an expired flag and a MIME type.
 * Instances can be serialized, sorted newest first, compared, given a rewritten URL and exported
 * as a map. The constructor rejects null strings. The custom writeObject and readObject pair
 * appends the values in a fixed order after the default field data, so the two methods must change
 * together. Map keys and the null-check message come from the private decodeString, which slices a
 * static char table and steps two static counters as it goes.
 */
package com.lanmelix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class CacheEntry3 implements MapSource<String, Object>, Serializable, Comparable {
    
    private String mUrl;
	private long timestamp;
	private String name;
	private String mimeType;
	private boolean expired;
	
	CacheEntry3(String name, String url, long timestamp, boolean expired, String mimeType) 
            throws NullPointerException {
		// Rejects a null name, URL or MIME type up front, so hashCode and toMap can rely on these
		// being set; the exception message comes from decodeString.
		if (name == null || url == null || mimeType == null)
			throw new NullPointerException(decodeString(new int[] {}, "", false).intern());
		this.name = name;
		mUrl = url;
		this.timestamp = timestamp;
		this.expired = expired;
		this.mimeType = mimeType;
	}
    
    /**
     * Reads the extra values in exactly the order writeObject writes them (name, URL, timestamp,
     * expired flag, MIME type) after the default field data; reordering either method alone breaks
     * reading of existing streams.
     */
    private void readObject(ObjectInputStream objectinputstream)
			throws IOException, ClassNotFoundException {
		objectinputstream.defaultReadObject();
		name = objectinputstream.readUTF();
		mUrl = objectinputstream.readUTF();
		timestamp = objectinputstream.readLong();
		expired = objectinputstream.readBoolean();
		mimeType = objectinputstream.readUTF();
	}
    
    private void writeObject(ObjectOutputStream objectoutputstream)
			throws IOException {
		objectoutputstream.defaultWriteObject();
		objectoutputstream.writeUTF(name);
		objectoutputstream.writeUTF(mUrl);
		objectoutputstream.writeLong(timestamp);
		objectoutputstream.writeBoolean(expired);
		objectoutputstream.writeUTF(mimeType);
	}
    
    /**
     * Orders by descending timestamp so sorting puts the newest entry first: with this entry at
     * 200 and the other at 100 the result is -1. Entries with equal timestamps return 0 even when
     * their URLs differ, and an argument of another type fails the cast with ClassCastException.
     */
    @Override
    public final int compareTo(Object obj) {
        CacheEntry3 cacheentry1;
		cacheentry1 = (CacheEntry3) obj;
        if ( timestamp < cacheentry1.timestamp)
            return 1;
        if (timestamp > cacheentry1.timestamp)
            return -1;
        else
            return 0;
    }

	/**
	 * Equality looks only at timestamp, expired flag and URL; name and MIME type are ignored.
	 */
	@Override
	public final boolean equals(Object obj) {
		CacheEntry3 cacheentry1;
		if (this != obj) {
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			cacheentry1 = (CacheEntry3) obj;
			if (timestamp != cacheentry1.timestamp)
				return false;
			if (expired != cacheentry1.expired)
				return false;
			if (mUrl != null) {
				if (!mUrl.equals(cacheentry1.mUrl))
					return false;
			} else if (cacheentry1.mUrl != null)
				return false;
		}
		return true;
	}
    
    @Override
    public final int hashCode() {
		// Hashes the same three fields as equals, folding the timestamp's high and low 32 bits
		// together, so equal entries get equal hashes.
		return (31 * mUrl.hashCode() + (int) (timestamp ^ timestamp >>> 32)) * 31 + (expired ? 1
				: 0);
	}
    
    /**
     * Replaces the URL, which takes part in equals and hashCode, so an entry held as a key in a
     * hash-based collection has to be removed before rebasing and reinserted after.
     */
    final void rebaseUrl(UrlRewriter urlrewriter) {
		mUrl = urlrewriter.rewriteUrl(mUrl);
	}
	
	@Override
	public final Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		// Keys are built by decodeString and interned; the timestamp and expired flag are boxed as
		// Long and Boolean.
		map.put(decodeString(new int[] {}, "", false).intern(), mUrl);
		map.put(decodeString(new int[] {}, "", true).intern(), mimeType);
		map.put(decodeString(new int[] {}, "", false).intern(), name);
		map.put(decodeString(new int[] {}, "", false).intern(), Long.valueOf(timestamp));
		map.put(decodeString(new int[] {}, "", true).intern(), Boolean.valueOf(expired));
		return map;
	}
	
	/**
	 * Shared static counters kept within 0 to 127 by the modulo steps in decodeString; their
	 * parity picks between the alternative branches there, so a result can depend on earlier
	 * calls.
	 */
	private static int cursorA = 1;
    private static int cursorB = 0;
    
    private static char[] decodeTable = {
        
    };
	
	// Takes key[1] chars of the table from key[0], optionally unmasks them with the bytes of what,
	// rotates by key[3], optionally reverses them and subtracts key[2] from each.
	private static String decodeString(int[] key, String what, boolean flag) {
        try {
            Object raw = what;
            // A null what leaves mask null, which skips the unmasking loop below and uses the
            // copied table slice unchanged.
            if (what != null) {
                int cursorTimesZero = cursorB + 67;
                cursorA = cursorTimesZero % 128;
                raw = what.getBytes("");
            }
            byte[] mask = (byte[]) raw;
            int index = 0;
            int offset = key[0];
            int length = key[1];
            int rotation = key[3];
            char[] table = decodeTable;
            char[] source = new char[length];
            System.arraycopy(table, offset, source, 0, length);
            char[] decodeBuffer;
            if (mask != null) {
                decodeBuffer = new char[length];
                char previous = '\0';
                // On the odd-counter branch each char becomes its source char doubled minus the
                // previous output char, plus one where the mask byte is 1, so every char depends
                // on all before it; source 65 with previous 0 gives 130, or 131 when masked.
                for (int pos = 0; pos < length; pos++) {
                    int cursorTimesOne = cursorB + 117;
                    cursorA = cursorTimesOne % 128;
                    if (mask[pos] == 1) {
                        int cursorTimesTwo = cursorB + 13;
                        cursorA = cursorTimesTwo % 128;
                        if (cursorTimesTwo % 2 == 0) {
                            decodeBuffer[pos] = (char) (source[pos] << 0 >> 1 >>> previous);
                        } else {
                            decodeBuffer[pos] = (char) ((source[pos] << 1) + 1 - previous);
                        }
                        int cursorTimesThree = cursorB + 21;
                        cursorA = cursorTimesThree % 128;
                    } else {
                        decodeBuffer[pos] = (char) ((source[pos] << 1) - previous);
                    }
                    previous = decodeBuffer[pos];
                }
            } else {
                decodeBuffer = source;
            }
            if (rotation > 0) {
                int cursorTimesFour = cursorB + 87;
                cursorA = cursorTimesFour % 128;
                char[] copy;
                int remaining;
                if (cursorTimesFour % 2 == 0) {
                    copy = new char[length];
                    System.arraycopy(decodeBuffer, 1, copy, 1, length);
                    System.arraycopy(copy, 1, decodeBuffer, length >>> rotation, rotation);
                    remaining = length << rotation;
                } else {
                    // Moves the first rotation chars to the end; with length 5 and rotation 2,
                    // "abcde" becomes "cdeab" once the final copy below moves the rest to the
                    // front.
                    copy = new char[length];
                    System.arraycopy(decodeBuffer, 0, copy, 0, length);
                    remaining = length - rotation;
                    System.arraycopy(copy, 0, decodeBuffer, remaining, rotation);
                }
                System.arraycopy(copy, rotation, decodeBuffer, 0, remaining);
            }
            if (flag) {
                char[] reversed = new char[length];
                for (int pos = 0; pos < length; pos++) {
                    int cursorTimesFive = cursorA + 117;
                    cursorB = cursorTimesFive % 128;
                    reversed[pos] = decodeBuffer[length - pos - 1];
                }
                decodeBuffer = reversed;
            }
            // Subtracts key[2] from every char, or from all but the first when the counter sum is
            // even.
            if (key[2] > 0) {
                int cursorTimesSix = cursorB + 123;
                cursorA = cursorTimesSix % 128;
                if (cursorTimesSix % 2 == 0) {
                    index = 1;
                }
                for (; index < length; index++) {
                    int cursorTimesSeven = cursorA + 53;
                    cursorB = cursorTimesSeven % 128;
                    decodeBuffer[index] -= key[2];
                }
            }
            return new String(decodeBuffer);
        } catch (Throwable th) {
            // Rethrows any failure unchanged, checked exceptions such as an unknown charset
            // included, without declaring them.
            throw rethrow(th);
        }
    }

    /**
     * The cast to T is erased at run time, so th is thrown as is; the RuntimeException return type
     * only lets callers write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

}
