/*
 * Describes a module by package name, title, label, start and end times and five flags. The
 * constructor requires a non-null name that the static validator accepts. Equality, hashing and
 * map export build on these fields. The static initializer runs parseData to set xorKey and
 * encodedChars, which decodeString needs for map keys and error messages, and creates the shared
 * empty list and the validator. Serialization writes and reads every field by hand in one fixed
 * order.
 */
package com.lanmelix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ModuleDescriptor implements NodeDescriptor, Serializable {
	
	/**
	 * Static counters stepped modulo 128 by decodeString, equals, toMap, the static initializer
	 * and the serialization methods, shared by all instances.
	 */
	private static int cursorA = 1;
	private static int cursorB = 0;
    
    private long startTime;
	private long endTime;
	
	private String packageName;
	private String title;
	private String label;

	private boolean verified;
	private boolean hidden;
	private boolean enabled;
	private boolean debug;
	private boolean trusted;
	
	/**
	 * @exception NullPointerException if name is null
	 * @exception IllegalArgumentException if name is rejected by the validator
	 */
	ModuleDescriptor(String name, String title, String label,
			long startTime, long endTime, boolean verified, 
			boolean debug, boolean trusted) 
            throws NullPointerException, IllegalArgumentException {
        
		// Checks null before validating, so the validator is never handed a null name; a rejected
		// name is appended to the exception message.
		if (name == null)
			throw new NullPointerException(decodeString(0, 26, (char) 0).intern()); 
		if (!validator.accept(name))
			throw new IllegalArgumentException(decodeString(26, 26, (char) 59021).intern() + name);
		this.packageName = name;
		// Null title and label are stored as empty strings; a new descriptor starts with hidden
		// false and enabled true.
		this.title = title != null ? title : "";
		this.label = label != null ? label : "";
		this.startTime = startTime;
		this.endTime = endTime;
		this.verified = verified;
		this.hidden = false;
		this.enabled = true;
		this.debug = debug;
		this.trusted = trusted;
	}
	
	@Override
	public final String getLabel() {
		return label;
	}
	
	/**
	 * enabled takes part in equals and hashCode, so changing it on a descriptor held in a
	 * hash-based collection changes its hash.
	 */
	public final void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
	}
	
	/**
	 * Compares both times, all five flags, package name, title and label; the counter updates
	 * along the way never change the outcome, since both sides of each parity test return the same
	 * value.
	 */
	@Override
	public final boolean equals(Object obj) {
        int cursorTimesZero;
        int byteCode = cursorB + 41;
        cursorA = byteCode % 128;
        if (this == obj) {
            cursorTimesZero = cursorA + 11;
            cursorB = cursorTimesZero % 128;
            if(!(cursorTimesZero % 2 == 0)) return true;
            return true;
        }

		if (obj == null) {
			return false;
		}

		if ( getClass() != obj.getClass()) {
			return false;
		}

		ModuleDescriptor descriptor1;
		if ( startTime != ((descriptor1= (ModuleDescriptor) obj)).startTime) {
			return false;
		}

		if ( endTime != ((descriptor1)).endTime) {
			return false;
		}

		if ( verified != ((descriptor1)).verified) {
			int cursorTimesZeroTwo = cursorB + 93;
			cursorA = cursorTimesZeroTwo % 128;
			if (cursorTimesZeroTwo % 2 == 0)
				return false;
			return false;
		}

		if ( hidden != ((descriptor1)).hidden) {
			return false;
		}

		if ( debug != ((descriptor1)).debug) {
			int cursorTimesZeroTwo = cursorB + 95;
			cursorA = cursorTimesZeroTwo % 128;
			if (cursorTimesZeroTwo % 2 == 0)
				return false;
			return false;
		}

		if ( trusted != ((descriptor1)).trusted) {
			int cursorTimesZeroTwo = cursorA + 125;
			cursorB = cursorTimesZeroTwo % 128;
			if (cursorTimesZeroTwo % 2 == 0)
				return false;
			return false;
		}

		if ( enabled != ((descriptor1)).enabled) {
			return false;
		}

		if ( packageName != null) {
			int cursorTimesZeroTwo = cursorB + 83;
			cursorA = cursorTimesZeroTwo % 128;
			if (!packageName.equals(((descriptor1)).packageName)) 
				return false;
		} else if (((descriptor1)).packageName != null) {
			return false;
		}

		if ( title != null ? !title.equals(((descriptor1)).title) : ((descriptor1)).title != null) {
			return false;
		}

		if (label != null ? label.equals(descriptor1.label) : (((descriptor1)).label == null)) {
            int cursorTimesZero2 = cursorA + 109;
            cursorB = cursorTimesZero2 % 128;
            return true;
        }
        return false;

	}
	
	@Override
	public final String getPackage() {
        return packageName;
	}

	/**
	 * Uses a subset of the fields that equals compares (debug and trusted are left out), so equal
	 * descriptors still hash alike.
	 */
	@Override
	public final int hashCode() {
		int result = (packageName != null) ? this.packageName.hashCode() : 0;
		result = result * 31 + (title != null ? title.hashCode() : 0);
		result = result * 31 + (label != null ? label.hashCode() : 0);
		result = result * 31 + (int) (startTime ^ startTime >>> 32);
		result = result * 31 + (int) (endTime ^ endTime >>> 32);
		result = result * 31 + (verified ? 1 : 0);
		result = result * 31 + (hidden ? 1 : 0);
		return result * 31 + (enabled ? 1 : 0);
	}

	@Override
	public final Map<String, Object> toMap() {
		
		// Times are boxed as Long, hidden and verified as Boolean, and enabled as Integer 1 or 0;
		// every returned map shares the same static empty list.
		Map<String, Object> map = new HashMap<>();
		
		map.put(decodeString(52, 9, (char) 0).intern(), title);
		map.put(decodeString(61, 3, (char) 34791).intern(), packageName);
		map.put(decodeString(64, 1, (char) 44582).intern(), label);
		map.put(decodeString(65, 4, (char) 0).intern(), hidden);
		map.put(decodeString(69, 6, (char) 0).intern(), startTime);
		map.put(decodeString(75, 6, (char) 0).intern(), endTime);
		map.put(decodeString(81, 6, (char) 57331).intern(), verified);
		map.put(decodeString(87, 11, (char) 0).intern(),  emptyEntries);
		map.put(decodeString(98, 2, (char) 0).intern(), enabled ?  1 : 0);
		// The trusted and debug keys are added only when their flag is set, with the value 1, so a
		// missing key means the flag is clear.
		if (trusted) {
			int cursorTimesTwo = cursorA + 101;
			cursorB = cursorTimesTwo % 128;
			map.put(decodeString(100, 2, (char) 0).intern(), (Integer) 1);
			int cursorTimesThree = cursorB + 77;
			cursorA = cursorTimesThree % 128;
		}
		
		if (debug) {
            int anotherCursorz = cursorA + 47;
            cursorB = anotherCursorz % 128;
            map.put(decodeString(102, 2, (char) 54560).intern(), (Integer) (1 + 0));
        }
		return map;
	}
	
	private static long xorKey;
	private static char[] encodedChars;
	private static final List emptyEntries;
	private static final Validator<String> validator;

	// Each char is XOR-ed with its index times the key and with the mask.
	private static String decodeString(int start, int length, char mask) {
		char[] decoded = new char[length];
		for (int index = 0; index < length; index++) {
			decoded[index] = (char) (encodedChars[start + index] ^ ((long) index * xorKey) ^ (long) (int) mask);
            int cursorTimesZero = cursorB + 89;
            cursorA = cursorTimesZero % 128;
		}

        String postDecode = new String(decoded);
        int cursorTimesOne = cursorA + 121;
        cursorB = cursorTimesOne % 128;
        return postDecode;
    }

	static {
		// parseData has to run first so that xorKey and encodedChars are set before any
		// decodeString call; the validator the constructor relies on is also created here.
		parseData();
		emptyEntries = new ArrayList<>(0);
		validator =  new PatternValidator();
        int cursorTimesZero = cursorA + 93;
        cursorB = cursorTimesZero % 128;
    }
	
	/**
	 * Fills the key and char table that decodeString reads; calling it again resets both to the
	 * same values.
	 */
	static void parseData() {
		xorKey = 7037693735693357324L;
		encodedChars = new char[] {
            
        };
	}
	/**
	 * There is no defaultReadObject call: the stream holds exactly what writeObject writes, read
	 * back in the same order. Deserialized instances do not pass through the constructor's name
	 * checks.
	 */
	private void readObject(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
        int cursorTimesZero = cursorB + 101;
        cursorA = cursorTimesZero % 128;
        packageName = (String) stream.readObject();
		title = (String) stream.readObject();
		label = (String) stream.readObject();
		startTime = stream.readLong();
		endTime = stream.readLong();
		verified = stream.readBoolean();
		hidden = stream.readBoolean();
		enabled = stream.readBoolean();
		debug = stream.readBoolean();
		trusted = stream.readBoolean();
        cursorTimesZero = cursorA + 35;
        cursorB = cursorTimesZero % 128;
        if(cursorTimesZero % 2 != 0) {
            Object none = null;
            none.hashCode();
        }
	}

	/**
	 * Writes package name, title, label, both times, then verified, hidden, enabled, debug and
	 * trusted; readObject depends on this exact order.
	 */
	private void writeObject(ObjectOutputStream stream)
			throws IOException {
        int cursorTimesZero = cursorA + 97;
        cursorB = cursorTimesZero % 128;
        stream.writeObject(packageName);
		stream.writeObject(title);
		stream.writeObject(label);
		stream.writeLong(startTime);
		stream.writeLong(endTime);
		stream.writeBoolean(verified);
		stream.writeBoolean(hidden);
		stream.writeBoolean(enabled);
		stream.writeBoolean(debug);
		stream.writeBoolean(trusted);
        cursorTimesZero = cursorB + 59;
        cursorA = cursorTimesZero % 128;
    }
	
}
