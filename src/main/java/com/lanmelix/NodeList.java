/*
 * A serializable List of NodeDescriptor entries that delegates nearly every List operation
 * straight to a private ArrayList, so ordering, duplicates, nulls and index bounds follow
 * ArrayList rules. Serialization writes and reads only that backing list. toMap turns the entries
 * into a one-entry map whose value lists each descriptor's own map form and whose key is a string
 * rebuilt at runtime by decode from the static key tables.
 */
package com.lanmelix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * NodeList implements a list of {@link NodeDescriptor} entries.
 */
final class NodeList implements ExceptionEntryList<NodeDescriptor>, Serializable {

    /**
     * Static state read only by decode: indexOffset is added to the caller's index to find a table
     * slot, lengthOffset is added to lengths and table entries, and charOffset is added to the
     * first character.
     */
    private static int indexOffset = -1232157406;
    private static short[] keyShorts;
    private static int lengthOffset = 58;
    private static int charOffset = 186154116;
    private static byte[] keyBytes = {-54, -96, -97, -100};

    /**
     * Backing store for every List operation; replaced wholesale on deserialization.
     */
    private ArrayList<NodeDescriptor> items = new ArrayList<>();

    // Rebuilds an obfuscated string constant from the key table.
    private static String decode(int lengthSeed, int firstChar, short shift, byte mask, int index) {
        // The first character comes from firstChar plus charOffset, and each later one is the
        // previous character plus a decoded table entry, so characters accumulate rather than
        // being looked up independently.
        StringBuilder builder = new StringBuilder();
        int length = lengthSeed + lengthOffset;
        int fromTable;
        // A computed length of exactly -1 means the real length is stored in the table instead,
        // and fromTable then shifts the starting position by one.
        if (length == -1) {
            fromTable = 1;
        } else {
            fromTable = 0;
        }
        if (fromTable != 0) {
            byte[] keyBytes = NodeList.keyBytes;
            if (keyBytes != null) {
                length = (byte) (keyBytes[indexOffset + index] + lengthOffset);
            } else {
                length = (short) (keyShorts[indexOffset + index] + lengthOffset);
            }
        }
        if (length > 0) {
            // Starts at the last table slot used for this string and walks backwards, one slot per
            // character after the first.
            int position = index + length - 2 + indexOffset + fromTable;
            char c = (char) (firstChar + charOffset);
            builder.append(c);
            for (int n = 1; n < length; n++) {
                // keyBytes is preferred whenever it is non-null; keyShorts is read only if the
                // byte table is null.
                if (NodeList.keyBytes != null) {
                    byte[] keyBytes = NodeList.keyBytes;
                    c += (byte) (keyBytes[position] + shift) ^ mask;
                    position--;
                } else {
                    c += (short) (keyShorts[position] + shift) ^ mask;
                    position--;
                }
                builder.append(c);
            }
        }
        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        items = (ArrayList<NodeDescriptor>) stream.readObject();
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeObject(items);
    }

    @Override
    public final void add(int index, NodeDescriptor element) {
        NodeDescriptor e = (NodeDescriptor) element;
        // ArrayList throws IndexOutOfBoundsException unless 0 <= index <= size().
        items.add(index, e);
    }

    @Override
    public final boolean add(NodeDescriptor element) {
        NodeDescriptor e = (NodeDescriptor) element;
        return items.add(e);
    }

    @Override
    public final boolean addAll(int index, Collection<? extends NodeDescriptor> elements) {
        return items.addAll(index, elements);
    }

    @Override
    public final boolean addAll(Collection<? extends NodeDescriptor> elements) {
        return items.addAll(elements);
    }

    @Override
    public final void clear() {
        items.clear();
    }

    @Override
    public final boolean contains(Object search) {
        return items.contains(search);
    }

    @Override
    public final boolean containsAll(Collection<?> search) {
        return items.containsAll(search);
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof NodeList)) {
            return super.equals(object);
        }
        return items.equals((NodeList) object);
    }

    @Override
    public final NodeDescriptor get(int index) {
        NodeDescriptor obj = items.get(index);
        return obj;
    }

    /**
     * Same effect as add(NodeDescriptor): appends at the end and returns the ArrayList result,
     * which is always true.
     */
    public final boolean addItem(NodeDescriptor nodeDescriptor) {
        return items.add(nodeDescriptor);
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final int indexOf(Object search) {
        return items.indexOf(search);
    }

    @Override
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public final Iterator<NodeDescriptor> iterator() {
        return items.iterator();
    }

    @Override
    public final int lastIndexOf(Object search) {
        return items.lastIndexOf(search);
    }

    @Override
    public final ListIterator<NodeDescriptor> listIterator() {
        return items.listIterator();
    }

    @Override
    public final ListIterator<NodeDescriptor> listIterator(int index) {
        return items.listIterator(index);
    }

    @Override
    public final NodeDescriptor remove(int index) {
        NodeDescriptor remove = items.remove(index);
        return remove;
    }

    @Override
    public final boolean remove(Object search) {
        return items.remove(search);
    }

    @Override
    public final boolean removeAll(Collection<?> search) {
        return items.removeAll(search);
    }

    @Override
    public final boolean retainAll(Collection<?> search) {
        return items.retainAll(search);
    }

    @Override
    public final NodeDescriptor set(int index, NodeDescriptor element) {
        NodeDescriptor e = (NodeDescriptor) element;
        NodeDescriptor set = items.set(index, e);
        return set;
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public final List<NodeDescriptor> subList(int fromIndex, int toIndex) {
        // Returns a view backed by items, so changes through it show up in this list, and
        // structural changes made to this list afterwards invalidate it.
        return items.subList(fromIndex, toIndex);
    }

    @Override
    public final Object[] toArray() {
        return items.toArray();
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        // ArrayList fills the given array when it is large enough, otherwise it allocates a new
        // one of the same runtime type.
        T[] array2 = (T[]) items.toArray(array);
        return array2;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final Map<String, Map<String, Object>> toMap() {
        // Each descriptor's map is added in list order; an empty list still produces the single
        // entry, with an empty list as its value.
        List arrayList = new ArrayList(size());
        Iterator<NodeDescriptor> iterator = iterator();
        while (iterator.hasNext()) {
            arrayList.add(iterator.next().toMap());
        }
        Map hashMap = new HashMap<>();
        // The key is rebuilt by decode on every call and interned, so repeated calls share one
        // String instance for it.
        hashMap.put(decode(-59, -186154019, (short) -86, (byte) 73, 1232157406).intern(), arrayList);
        return hashMap;
    }
}
