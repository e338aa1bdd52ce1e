package com.lanmelix;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Records an event type together with an ordered list of action tuples.
 * Each action tuple holds a key string and an associated value array.
 */
final class ParseEvent implements Serializable {

    /** Encoded character tables and offsets used by {@link #decodeString}. */
    private static byte[] byteTable = {};
    private static short[] shortTable;
    private static int offsetA = -1861425431;
    private static int offsetB = 110;
    private static int offsetC = -1497134972;

    /**
     * Ordered list of (actionKey, actionValues) pairs recorded for this
     * event. Each entry is stored as a SimpleEntry.
     */
    private final List<AbstractMap.SimpleEntry<String, Object[]>> actions;

    /**
     * The event type string given at construction.
     */
    private final String type;

    /**
     * Creates a new parse event record with the given event type.
     *
     * @param eventType the event type descriptor; stored as-is
     */
    ParseEvent(String eventType) {
        type = eventType;
        actions = new ArrayList<>();
    }

    /**
     * Returns the ordered list of action tuples recorded for this event.
     * The returned list is the live internal reference.
     *
     * @return list of SimpleEntry(actionKey, actionValues) pairs
     */
    final List<AbstractMap.SimpleEntry<String, Object[]>> getActions() {
        return actions;
    }

    /**
     * Returns the event type string that was provided at construction time.
     *
     * @return the event type descriptor
     */
    final String getType() {
        return type;
    }

    /**
     * Appends an action tuple to the end of this parse event's action list.
     *
     * @param actionKey    key identifying the action
     * @param actionArgs   object array associated with the action
     */
    final void addAction(String actionKey, Object[] actionArgs) {
        actions.add(new AbstractMap.SimpleEntry<>(actionKey, actionArgs));
    }

    /**
     * Returns a representation of this event and all its recorded actions.
     *
     * @return string representation of this parse event
     */
    @Override
    public final String toString() {
        return decodeString(1861425431, -95, (byte) 0, (short) 0, 1497135055).intern() + type + decodeString(1861425445, -99, (byte) 0, (short) 0, 1497135016).intern() + actions + '}';
    }

    private static String decodeString(int index, int lengthSeed, byte mask, short shift, int charSeed) {
        StringBuilder sb = new StringBuilder();
        int length = lengthSeed + offsetB;
        // A computed length of -1 means the real length is read from the table
        int fromTable = length == -1 ? 1 : 0;
        if (fromTable != 0) {
            length = ParseEvent.byteTable != null ? (byte) (ParseEvent.byteTable[offsetA + index] + offsetB) : (short) (ParseEvent.shortTable[offsetA + index] + offsetB);
        }
        if (length > 0) {
            int position = index + length - 2 + offsetA + fromTable;
            char c = (char) (charSeed + offsetC);
            sb.append(c);
            for (int n = 1; n < length; n++) {
                if (ParseEvent.byteTable == null) {
                    c += (short) (ParseEvent.shortTable[position] + shift) ^ mask;
                } else {
                    c += (byte) (ParseEvent.byteTable[position] + shift) ^ mask;
                }
                position--;
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
