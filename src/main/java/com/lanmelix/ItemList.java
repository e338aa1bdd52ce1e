/*
 * Wraps an ArrayList of Item behind the ExceptionEntryList interface, passing each list operation
 * straight to that backing list. Java serialization writes and reads only the backing list. toMap
 * turns the contents into a one-entry map whose value is the list of each item's toEntryMap
 * result, under a key built by decodeText. The static seedA and seedB counters are shared by every
 * instance. Most methods step them on each call, so their values depend on the history of calls
 * rather than on the list contents.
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

final class ItemList implements ExceptionEntryList<Item>, Serializable {
    /**
     * Static counters shared by all instances: each step adds a constant to one of them and stores
     * the result mod 128 in the other, so both stay in 0..127 and never depend on list contents.
     */
    private static int seedA = 1;
    private static int seedB = 0;

    private static short[] shortKeys = null;

    /**
     * Added to startIndex to form a table position, so a caller that passes its negation starts
     * reading at index 0.
     */
    private static int keyOffset = 303674339;

    /**
     * byteOffset is added both to the requested length and to a length read from the table;
     * charOffset is added to charBase to form the first character.
     */
    private static int byteOffset = 82;
    private static int charOffset = -4815469;

    /**
     * Because this array is non-null and is not reassigned in this class, decodeText always takes
     * the byteKeys branches rather than the shortKeys ones.
     */
    private static byte[] byteKeys = {
            -78,
            35,
            38,
            47
    };

    // Decodes an obfuscated string from the key tables.
    private static String decodeText(short addend, int charBase, byte xorKey, int startIndex, int length) {
        StringBuilder sb = new StringBuilder();
        // A sum of -1 is the signal that the real length must be read from the key table instead
        // of from the argument.
        int count = length + byteOffset;
        int extra = 0;
        int index = 1;
        boolean lengthFromTable;
        if (count == -1) {
            int counter = seedB + 13;
            seedA = counter % 128;
            lengthFromTable = true;
        } else {
            lengthFromTable = false;
        }
        if (lengthFromTable) {
            byte[] keys = byteKeys;
            if (keys != null) {
                // The length comes from the table entry at keyOffset + startIndex, shifted by
                // byteOffset and narrowed to a byte.
                count = (byte)(keys[keyOffset + startIndex] + byteOffset);
            } else {
                count = (short)(shortKeys[keyOffset + startIndex] + byteOffset);
            }
        }

        // A count of zero or less skips the loop entirely and yields an empty string.
        if (count > 0) {
            // pos starts at the last key of the run and moves backwards, so count characters come
            // from one seed character plus count - 1 table steps.
            int pos = startIndex + count - 2 + keyOffset;
            if (lengthFromTable) {
                int counter = seedA + 57;
                seedB = counter % 128;
                if (counter % 2 == 0) {
                    extra = 1;
                }
            }
            pos += extra;
            // Each later character is the previous one plus (key + addend) ^ xorKey, so every
            // character depends on all the ones before it.
            char c = (char)(charBase + charOffset);
            sb.append(c);
            int counter = seedA + 23;
            seedB = counter % 128;
            for (; index < count; index++) {
                counter = seedA + 61;
                seedB = counter % 128;
                if (byteKeys != null) {
                    c += (byte)(byteKeys[pos] + addend) ^ xorKey;
                    pos--;
                } else {
                    c += (short)(shortKeys[pos] + addend) ^ xorKey;
                    pos--;
                }
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * The only instance state: every List method delegates here, and it is the only field that
     * serialization writes or restores.
     */
    private ArrayList<Item> items;

    ItemList() {
        items = new ArrayList<>();
    }

    /**
     * Replaces items with the list read from the stream, through an unchecked cast to
     * ArrayList<Item>.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int counter = seedA + 99;
        seedB = counter % 128;
        if (counter % 2 == 0) {
            items = (ArrayList<Item>)in.readObject();
        } else {
            items = (ArrayList<Item>)in.readObject();
            int length = ((Object[]) null).length;
        }
        counter = seedB + 107;
        seedA = counter % 128;
        if (counter % 2 != 0) {
            return;
        }
        int quotient = 61 / 0;
    }

    /**
     * Only the backing list goes into the stream; the static counters are not part of it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        int counter = seedA + 107;
        seedB = counter % 128;
        out.writeObject(items);
        counter = seedA + 87;
        seedB = counter % 128;
    }

    @Override
    public final void add(int index, Item element) {
        int counter = seedA + 89;
        seedB = counter % 128;
        Item entry = (Item)element;
        items.add(index, entry);
        counter = seedB + 7;
        seedA = counter % 128;
    }

    @Override
    public final boolean add(Item element) {
        int counter = seedA + 65;
        seedB = counter % 128;
        Item item = (Item)element;
        boolean added = items.add(item);
        counter = seedA + 59;
        seedB = counter % 128;
        return added;
    }

    @Override
    public final boolean addAll(int index, Collection<? extends Item> collection) {
        int counter = seedA + 9;
        seedB = counter % 128;
        boolean added = items.addAll(index, collection);
        if (counter % 2 != 0) {
            ((ItemList) null).superHashCode();
        }
        counter = seedA + 25;
        seedB = counter % 128;
        if (counter % 2 != 0) {
            ((ItemList) null).superHashCode();
        }
        return added;
    }

    @Override
    public final boolean addAll(Collection<? extends Item> collection) {
        int counter = seedA + 103;
        seedB = counter % 128;
        boolean added = items.addAll(collection);
        counter = seedB + 115;
        seedA = counter % 128;
        if (counter % 2 == 0) {
            ((ItemList) null).superHashCode();
        }
        return added;
    }

    /**
     * Has the same effect as add(Item) but is not an interface override; ArrayList.add always
     * returns true.
     */
    public final boolean addItem(Item item) {
        int counter = seedB + 85;
        seedA = counter % 128;
        boolean added = items.add(item);
        counter = seedA + 121;
        seedB = counter % 128;
        return added;
    }

    @Override
    public final void clear() {
        int counter = seedB + 79;
        seedA = counter % 128;
        items.clear();
        counter = seedA + 97;
        seedB = counter % 128;
    }

    @Override
    public final boolean contains(Object object) {
        int counter = seedA + 37;
        seedB = counter % 128;
        boolean found = items.contains(object);
        counter = seedA + 35;
        seedB = counter % 128;
        return found;
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        int counter = seedA + 83;
        seedB = counter % 128;
        boolean found = items.containsAll(collection);
        if (counter % 2 != 0) {
            ((ItemList) null).superHashCode();
        }
        return found;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof NodeList)) {
            return super.equals(o);
        }
        int counter = seedA + 19;
        seedB = counter % 128;
        boolean equal = items.equals((NodeList)o);
        if (counter % 2 != 0) {
            ((ItemList) null).superHashCode();
        }
        counter = seedA + 73;
        seedB = counter % 128;
        if (counter % 2 != 0) {
            ((ItemList) null).superHashCode();
        }
        return equal;
    }

    @Override
    public final Item get(int index) {
        int counter = seedB + 25;
        seedA = counter % 128;
        Item info = items.get(index);
        counter = seedA + 25;
        seedB = counter % 128;
        if (counter % 2 == 0) {
            return info;
        }
        int quotient = 71 / 0;
        return info;
    }

    @Override
    public final int hashCode() {
        int counter = seedA + 63;
        seedB = counter % 128;
        int hash = (counter % 2 != 0 ? 0 : 1) ^ 1;
        counter = seedA + 55;
        seedB = counter % 128;
        if (counter % 2 == 0) {
            return hash;
        }
        ((ItemList) null).superHashCode();
        return hash;
    }

    @Override
    public final int indexOf(Object object) {
        int counter = seedB + 81;
        seedA = counter % 128;
        int index = items.indexOf(object);
        if (counter % 2 == 0) {
            ((ItemList) null).superHashCode();
        }
        counter = seedB + 63;
        seedA = counter % 128;
        return index;
    }

    @Override
    public final boolean isEmpty() {
        int counter = seedA + 35;
        seedB = counter % 128;
        boolean empty = items.isEmpty();
        if (counter % 2 != 0) {
            ((ItemList) null).superHashCode();
        }
        counter = seedB + 25;
        seedA = counter % 128;
        if (counter % 2 != 0) {
            return empty;
        }
        ((ItemList) null).superHashCode();
        return empty;
    }

    @Override
    public final Iterator<Item> iterator() {
        int counter = seedA + 91;
        seedB = counter % 128;
        Iterator<Item> iter = items.iterator();
        counter = seedB + 121;
        seedA = counter % 128;
        return iter;
    }

    @Override
    public final int lastIndexOf(Object object) {
        int counter = seedB + 111;
        seedA = counter % 128;
        int index = items.lastIndexOf(object);
        if (counter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return index;
    }

    @Override
    public final ListIterator<Item> listIterator() {
        int counter = seedB + 23;
        seedA = counter % 128;
        ListIterator<Item> listIterator = items.listIterator();
        counter = seedB + 101;
        seedA = counter % 128;
        return listIterator;
    }

    @Override
    public final ListIterator<Item> listIterator(int location) {
        int counter = seedB + 55;
        seedA = counter % 128;
        ListIterator<Item> listIterator = items.listIterator(location);
        counter = seedA + 27;
        seedB = counter % 128;
        return listIterator;
    }

    @Override
    public final Item remove(int index) {
        int counter = seedA + 49;
        seedB = counter % 128;
        Item removed = items.remove(index);
        if (counter % 2 != 0) {
            ((ItemList) null).superHashCode();
        }
        counter = seedA + 63;
        seedB = counter % 128;
        if (counter % 2 == 0) {
            return removed;
        }
        int length = ((Object[]) null).length;
        return removed;
    }

    @Override
    public final boolean remove(Object object) {
        int counter = seedB + 55;
        seedA = counter % 128;
        boolean removed = items.remove(object);
        counter = seedA + 45;
        seedB = counter % 128;
        return removed;
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        int counter = seedA + 49;
        seedB = counter % 128;
        boolean changed = items.removeAll(collection);
        counter = seedA + 115;
        seedB = counter % 128;
        return changed;
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        int counter = seedA + 83;
        seedB = counter % 128;
        boolean changed = items.retainAll(collection);
        counter = seedA + 51;
        seedB = counter % 128;
        if (counter % 2 == 0) {
            return changed;
        }
        ((ItemList) null).superHashCode();
        return changed;
    }

    @Override
    public final Item set(int index, Item element) {
        int counter = seedB + 97;
        seedA = counter % 128;
        Item item = (Item)element;
        Item previous = items.set(index, item);
        counter = seedB + 73;
        seedA = counter % 128;
        return previous;
    }

    @Override
    public final int size() {
        int counter = seedB + 17;
        seedA = counter % 128;
        int size = items.size();
        counter = seedA + 29;
        seedB = counter % 128;
        return size;
    }

    @Override
    public final List<Item> subList(int fromIndex, int toIndex) {
        int counter = seedA + 111;
        seedB = counter % 128;
        List<Item> list = items.subList(fromIndex, toIndex);
        counter = seedB + 99;
        seedA = counter % 128;
        if (counter % 2 == 0) {
            ((ItemList) null).superHashCode();
        }
        return list;
    }

    @Override
    public final Object[] toArray() {
        int counter = seedB + 113;
        seedA = counter % 128;
        Object[] array = items.toArray();
        if (counter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        counter = seedA + 125;
        seedB = counter % 128;
        if (counter % 2 != 0) {
            ((ItemList) null).superHashCode();
        }
        return array;
    }

    @Override
    public final <T> T[] toArray(T[] array) {
        int counter = seedB + 75;
        seedA = counter % 128;
        Object[] result = items.toArray(array);
        counter = seedA + 81;
        seedB = counter % 128;
        if (counter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return (T[])result;
    }

    @Override
    public final Map<String, Map<String, Object>> toMap() {

        // Presized to size() so that adding one map per item needs no regrowth.
        List content = new ArrayList<>(size());

        Iterator<Item> iterator = iterator();
        int counter = seedB + 17;
        seedA = counter % 128;
        while (iterator.hasNext()) {
            Item item = iterator.next();
            content.add(item.toEntryMap());
            counter = seedB + 81;
            seedA = counter % 128;
        }

        // The length -83 plus byteOffset 82 gives -1, so decodeText reads its length from the
        // table; startIndex -303674339 cancels keyOffset, so that read is at index 0.
        String key = decodeText((short)29, 4815566, (byte)67, -303674339, -83).intern();
        Map map = new HashMap<>();
        map.put(key, content);

        return map;
    }

    /**
     * Gives Object's identity-based hash, bypassing the overridden hashCode.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
