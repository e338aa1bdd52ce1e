/*
 * Derives a 128-bit PBE secret key from device and app values and records the timestamp, random
 * pattern and iteration count on the passed EncodedPayload. deriveKey builds a random pattern of
 * letters and digits. applyHashChain turns it into a password by appending device-derived pieces
 * for letters, through pickSegment and extractRepeated, and by hashing the accumulated text for
 * digits, while an md5 of the timestamp serves as salt. The iteration count is static state shared
 * across calls and is tuned after each derivation by how long key generation took.
 * decodeStringTable produces text from byteTable, which initTables fills from the static
 * initializer.
 */
package com.lanmelix;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.security.SecureUtility;
import com.lanmelix.core.util.Utility;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class KeyDeriver {

    private static int opStateA = 1;
    private static int opStateB = 0;

    private final ILogger logger = new  Logger();
    /**
     * This is the 80 ms budget for one generateSecret call; faster calls raise ITERATION_COUNT and
     * slower ones lower it.
     */
    private static final long TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(80);
    /**
     * Shared by all calls and rewritten after each successful derivation, staying within 100 to
     * 500 once first adjusted.
     */
    private static int ITERATION_COUNT = 253; // Starting point

    static {
        initTables();
        int opCtr0 = (opStateB + 87) % 128;
        opStateA = opCtr0;
    }

    /**
     * Returns null when the key factory algorithm is unavailable or the spec is rejected, after
     * passing the exception to CaughtExceptionManager; payload fields set before the failure stay
     * set.
     */
    static SecretKey deriveKey(EncodedPayload encodedPayload) {
        encodedPayload.timestamp = System.currentTimeMillis();
        StringBuilder numericString = new StringBuilder();

        Random rand = new SecureRandom();
        int countc = 0;
        int opCtr1 = (opStateB+21)% 128;
        opStateA = opCtr1;
        // Nine random characters, each either a letter 'a' to 'j' or a digit '0' to '2', so every
        // character has a matching case in applyHashChain.
        while (!(countc >= 9)) {
            boolean if2Block = rand.nextBoolean();
            if (if2Block == true) {
                int opCtr1b = (opStateA+109)% 128;
                opStateB = opCtr1b;
                numericString.append((char) (rand.nextInt(10) + 'a'));
            } else {
                numericString.append((char) (rand.nextInt(3) + '0'));
            }
            countc++;
        }

        String randomPart = numericString.toString();
        // The final '2' makes the chain end with the sha256 step over everything gathered before
        // it.
        String sourceName = randomPart + '2';
        encodedPayload.keyPattern = sourceName;
        SecretKey done=null;
            try {
                String timePart = String.valueOf(encodedPayload.timestamp);
                String hashChain = applyHashChain(sourceName);
                decodeStringTable(-41054091, -30, (byte) 0, (short) 127, 1499846583).intern();
                decodeStringTable(-41054066, -32, (byte) 0, (short) 62, 1499846583).intern();
                decodeStringTable(-41054043, -29, (byte) 0, (short) -56, 1499846583).intern();
                char[] chainCharTab = hashChain.toCharArray();
                String firstHash = SecureUtility.md5(timePart);
                decodeStringTable(-41054017, -35, (byte) 0, (short) 109, 1499846583).intern();
                // The salt is the md5 result for the millisecond timestamp, encoded in the
                // platform default charset, so the same pattern yields a different salt at a
                // different time.
                byte[] salty = firstHash.getBytes();

                SecretKeyFactory factory = SecretKeyFactory.getInstance(decodeStringTable(-41053963, -38, (byte) 0, (short) -110, 1499846595).intern());
                long startTime = System.nanoTime();
                // The count used is stored in the payload before generation, so the later
                // adjustment of ITERATION_COUNT does not change what this key was derived with.
                encodedPayload.flags = ITERATION_COUNT;
                KeySpec pbe = new PBEKeySpec(chainCharTab, salty, encodedPayload.flags, 128);
                SecretKey secretKey = factory.generateSecret(pbe);
                done = secretKey;
                long duration = System.nanoTime() - startTime;
                // Each step changes the count by a ninth with integer division: 253 becomes 253 +
                // 28 = 281 when fast, or 253 - 28 = 225 when slow.
                if (duration <= TIMEOUT_NANOS) {
                    // Fast enough, raise the iteration count
                    ITERATION_COUNT = ITERATION_COUNT + ITERATION_COUNT / 9;
                } else {
                    // Too slow, lower the iteration count
                    int opCtr1c = (opStateB+9)% 128;
                    opStateA = opCtr1c;
                    ITERATION_COUNT = ITERATION_COUNT - ITERATION_COUNT / 9;
                }
                // Ensure iterations don't go too low or too high
                ITERATION_COUNT = Math.max(ITERATION_COUNT, 100);
                ITERATION_COUNT = Math.min(ITERATION_COUNT, 500);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException self) {
                CaughtExceptionManager.handleException(self);
            }
        return done;
    }

    /**
     * Walks the pattern left to right: a letter appends a device-derived piece, and a digit
     * replaces the whole result with its hash (0 sha1, 1 md5, 2 sha256). For "a1b2" the result is
     * install-id segment 0, then its md5, then that plus 20 chars of the package name, then the
     * sha256 of that. Characters outside these cases throw SecurityException.
     */
    private static String applyHashChain(String pattern) {
        char[] patternChars = pattern.toCharArray();
        String result = "";
        for (char ch : patternChars) {
            if (Character.isDigit(ch)) {
                int opCtr1 = (opStateA+111)% 128;
                opStateB = opCtr1;
                // getNumericValue also maps non-ASCII digits that isDigit accepts, and values
                // above 2 reach the default case.
                int selector = Character.getNumericValue(ch);
                switch (selector) {
                    case 0:
                        result = SecureUtility.sha1(result);
                        break;
                    case 1:
                        result = SecureUtility.md5(result);
                        break;
                    case 2:
                        result = SecureUtility.sha256(result);
                        break;
                    default:
                        throw new SecurityException(decodeStringTable(-41053984, -34, (byte) 0, (short) 99, 1499846600).intern());
                }
            } else {
                DeviceInfoReporter reporter = DeviceInfoReporter.getInstance();
                String part;
                switch (ch) {
                    case 'a':
                        part = pickSegment(reporter.getInstallId(), 0);
                        int opCtr1 = (opStateB + 3) % 128;
                        opStateA = opCtr1;
                        break;
                    case 'b':
                        part = extractRepeated(reporter.getAppPackageName(), 4, 20);
                        break;
                    case 'c':
                        part = pickSegment(reporter.getInstallId(), 2);
                        break;
                    case 'd':
                        part = extractRepeated(DeviceInfoReporter.getModel(), -6, 17);
                        int opCtr2 = (opStateA+71)% 128;
                        opStateB = opCtr2;
                        break;
                    case 'e':
                        part = pickSegment(reporter.getInstallId(), 4);
                        break;
                    case 'f':
                        part = extractRepeated(DeviceInfoReporter.getModel(), 3, 15);
                        break;
                    case 'g':
                        part = pickSegment(reporter.getInstallId(), 1);
                        break;
                    case 'h':
                        part = extractRepeated(reporter.getAppPackageName(), -2, 10);
                        break;
                    case 'i':
                        part = pickSegment(reporter.getInstallId(), 3);
                        break;
                    case 'j':
                        part = reporter.getAppId();
                        break;
                    default:
                        throw new SecurityException(decodeStringTable(-41053997, -42, (byte) 0, (short) 10, 1499846600).intern());
                }
                result = result + part;
            }
        }
        return result;
    }

    /**
     * Reads repetitions chars starting at startNegative, wrapping around the string in both
     * directions: for "com.ex" (length 6), start -2 becomes 4, and 3 repetitions give chars 4, 5
     * and 0, that is "exc". The string must be non-empty, since the normalising loops cannot move
     * the start when the length is zero.
     */
    private static String extractRepeated(String str, int startNegative, int repetitions) {
        StringBuilder result = new StringBuilder();
        int actualStart = startNegative;
        int length = str.length();
        while (actualStart < 0) {
            actualStart += length;
            int opCtr1 = (opStateB+53)% 128;
            opStateA = opCtr1;
        }
        while (actualStart >= length) {
            int opCtr2 = (opStateA+47)% 128;
            opStateB = opCtr2;
            actualStart -= length;
        }
        for (int i = 0; i < repetitions; i++) {
            int opCtr3 = (opStateB+43)% 128;
            opStateA = opCtr3;
            char ch = str.charAt(actualStart);
            result.append(ch);
            actualStart++;
            if (actualStart >= length) {
                int opCtr4 = (opStateA+101)% 128;
                opStateB = opCtr4;
                actualStart = 0;
            }
        }
        return result.toString();
    }

    /**
     * Splits input and returns the segment at index taken modulo the segment count: for "aa-bb-cc"
     * with '-' and index 4, 4 - 3 = 1 gives "bb". Whether '-' or '^' is the separator depends on
     * the parity of opCtr1, which is derived from the shared opStateA counter, so the choice can
     * differ between calls.
     */
    private static String pickSegment(String input, int index) {
        int opCtr1 = (opStateA+101)% 128;
        opStateB = opCtr1;
        int branch = opCtr1 % 2;
        String[] segments;
        int segCount;
        if (branch == 0) {
            segments = Utility.fastSplit(input, '-');
            segCount = Math.max(1, segments.length);
        } else {
            segments = Utility.fastSplit(input, '^');
            segCount = Math.max(0, segments.length);
        }
        int opCtr2 = (opStateA + 115) % 128;
        opStateB = opCtr2;
        while (index < 0) {
            int opCtr3 = (opStateB + 121) % 128;
            opStateA = opCtr3;
            int dec = opCtr3 % 2;
            index += segCount;
            int opCtr3b = (opStateB + 105) % 128;
            opStateA = opCtr3b;
        }
        while (index >= segCount) {
            index -= segCount;
        }
        return segments[index];
    }

    /**
     * Must run before decodeStringTable; the static initializer calls it when the class loads.
     */
    static void initTables() {
        keyOffset = 41054091;lengthKey = 56;charKey = -1499846515;
        byteTable = new byte[]{103,75,-124,-115,110,-126,-113,121,-123,118,-43,51,-128,-121,118,-123,120,-120,-112,118,-86,101,110,-108,-98,-88,-104,-72,-49,-74,-62,-64,-50,5,116,-63,-56,-73,-58,-71,-55,-47,-73,-21,-90,-81,-43,-33,30,13,42,74,39,66,48,53,56,74,41,-120,-22,55,62,45,60,47,63,71,45,97,28,37,75,85,121,89,-101,-98,-127,-26,69,-110,-103,-120,-105,-118,-102,-94,-120,-68,119,-128,-90,-80,-8,-25,-13,-4,-14,73,-88,-19,-2,-9,-7,-13,15,-100,-93,-110,-80,-111,-104,-96,-90,-112,-94,-86,-116,-101,-15,79,-108,-91,-98,-96,-102,-74,94,103,99,94,112,98,-109,78,98,121,-128,-109,90,112,103,119,96,0,0,0,0,0,0,0};
    }

    private static int keyOffset, charKey, lengthKey;
    private static byte[] byteTable;
    private static short[] shortTable;
    /**
     * Builds count = len + lengthKey chars. The first is baseShiftVal + charKey, and each next one
     * adds to the previous char the table value at index plus addition, XORed with xorMask, while
     * index steps down by one. When count is 0 or less the result is empty.
     */
    private static String decodeStringTable(int ci, int len, byte xorMask, short addition, int baseShiftVal) {
        StringBuilder output = new StringBuilder();
        int count = len + lengthKey;
        boolean longIndexes = count == (byte) (0xFF);
        if (longIndexes) {
            // the length is read from the table itself
            if (byteTable != null) {
                int opCtr0 = (opStateA+33)% 128;
                opStateB = opCtr0;
                count = (byte) (opCtr0 % 2 != 0 ? byteTable[keyOffset * ci] % lengthKey : byteTable[keyOffset + ci] + lengthKey);
            } else {
                count = (short) (shortTable[keyOffset + ci] + lengthKey);
            }
        }
        if (count > 0) {
            int opCtr1 = (opStateB+117)% 128;
            opStateA = opCtr1;
            // The start index comes from one of two formulas, chosen by the parity of opCtr1,
            // which is derived from the shared opStateB counter.
            int index = !(opCtr1 % 2==0) ? ci + count - 2 + keyOffset + (!longIndexes ? 0 : 1) : (ci * count / 5 << keyOffset) + (!longIndexes ? 0 : 1);
            char prev = (char) (baseShiftVal + charKey);
            output.append(prev);
            for (int i = 1; i < count; i++) {
                // Values come from byteTable when it is set, otherwise from shortTable.
                prev=byteTable != null ? (char)(prev + ((byte) (byteTable[index] + addition) ^ xorMask)):(char)(prev + ((short) (shortTable[index] + addition) ^ xorMask));
                output.append(prev);
                index--;
            }
        }
        return output.toString();
    }


}
