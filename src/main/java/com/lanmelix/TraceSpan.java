/*
 * Records a timed span as an ordered list of keyed child entries. enter appends a child and first
 * passes the time to the previous child's touch unless that child is still open with the same key.
 * finish sets endTime once and passes it to the last child's touch. toMap exports both times and a
 * list of each child's own map.
 */
package com.lanmelix;

import com.lanmelix.core.log.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class TraceSpan implements Owner<String, Object>, Serializable {
    static {
        initXorKey();

        new Logger();
    }

    long startTime;
    long endTime;
    /**
     * Created lazily by enter, so it stays null for a span built with the long-only constructor
     * until enter is called.
     */
    private List<CacheEntry2> children;
    private static long xorKey;

    static void initXorKey() {
        xorKey = 8142485647345771160L;
    }

    private static String decodeString(String s) {
        char[] value = s.toCharArray();
        char first;
        char[] result = new char[value.length - 1];
        first = value[0];
        for (int i = 1; i < value.length; i++) {
            result[i-1] = (char) (value[i] ^ first * i ^ xorKey);
        }
        return new String(result);
    }

    /**
     * startTime is set before enter, so the span and its first child share the same start time.
     */
    TraceSpan(String key, long accessTime) {
        this.startTime = accessTime;
        enter(key, accessTime);
    }

    /**
     * Leaves children null and endTime 0, so lastName returns null and toMap adds no child list
     * until enter runs.
     */
    TraceSpan(long key) {
        startTime = key;
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException,
                                                                 java.lang.ClassNotFoundException {
        in.defaultReadObject();
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
  
        TraceSpan o = (TraceSpan)other;
  
        if (startTime != o.startTime) return false;
        if (endTime != o.endTime) return false;
        if (children != null ? !children.equals(o.children)
                             : o.children != null) return false;
  
        return true;
    }
  
    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        // Folds each long into an int by XORing its high and low halves, then combines the fields
        // with factor 31 in the same order equals compares them.
        int result = (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return 31 * result + (children != null ? children.hashCode() : 0);
    }

    /**
     * method invoked for new run
     *
     * @param key key
     * @param time time when occured
     */
    final void enter(final String key, final long time) {
        if (children == null) {
            children = new ArrayList<CacheEntry2>();
        }

        if (children.size() > 0) {
            CacheEntry2 last = children.get(children.size()-1);
            // The last child counts as started only when both its startTime and lastAccess are
            // nonzero; either value at 0 makes it still open.
            boolean started = (last.startTime != 0 && last.lastAccess != 0);
            // an entry that is not yet complete is closed, unless it has the same key
            if (!started) {
                // For example, with an open child "A", enter("B", 50) calls A.touch(50) and
                // appends B, while enter("A", 50) returns early and adds no second A.
                if (!key.equals(last.key)) {
                    last.touch(time);
                } else {
                    return;
                }
            }
        }

        children.add(new CacheEntry2(key, time));
    }

    /**
     * Returns the key of the most recently appended child, or null when the list is null or empty.
     */
    final String lastName() {
        return children != null && children.size() != 0
                 ? children.get(children.size()-1).key : null;
    }

    /**
     * method invoked when run was finished
     *
     * @param time time when finished
     */
    final void finish(long time) {
        if (time < startTime) {
            decodeString("").intern();
        }

        // Only the first finish stores its time; later calls leave endTime unchanged.
        if (endTime != 0) {
            decodeString("").intern();
            (new Object[1])[0] = endTime;
        } else {
            endTime = time;
        }

        if (children != null && children.size() > 0) {
            CacheEntry2 last = children.get(children.size() - 1);
            // Uses endTime rather than time, so a repeated finish still passes the first recorded
            // end time to the last child.
            last.touch(endTime);
            if (endTime < startTime) {
                decodeString("").intern();
                (new Object[1])[0] = last.key;
            }
        }

        if (endTime < startTime) {
            decodeString("").intern();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Map<String,Object> toMap() {
        Map<String,Object> r = new HashMap<String,Object>();
        r.put(decodeString("").intern(), startTime);
        r.put(decodeString("").intern(), endTime);
        if (children != null) {
            List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
            // Children are converted in insertion order, so the exported list follows the order of
            // the enter calls.
            for (Iterator i = children.iterator(); i.hasNext();) {
                list.add(((CacheEntry2)i.next()).toMap());
            }
            r.put(decodeString("").intern(), list);
        }
        if (endTime < startTime) decodeString("").intern();
        return r;
    }
}
