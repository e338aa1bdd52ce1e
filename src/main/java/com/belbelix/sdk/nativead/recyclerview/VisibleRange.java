/*
 * Value pair of inclusive adapter positions, compared by both ends and printed as [start..end].
 */
package com.belbelix.sdk.nativead.recyclerview;

/**
 * The adapter positions a RecyclerView shows, start to end inclusive.
 */
class VisibleRange {

    final int start;
    final int end;

    VisibleRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VisibleRange
                && ((VisibleRange) other).start == start && ((VisibleRange) other).end == end;
    }

    @Override
    public int hashCode() {
        // Combines both ends so equal ranges hash alike, e.g. [2..5] gives 31*2+5 = 67.
        return 31 * start + end;
    }

    @Override
    public String toString() {
        return "[" + start + ".." + end + "]";
    }
}
