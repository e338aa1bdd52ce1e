package com.lanmelix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds a package name together with an ordered list of {@link TraceSpan}
 * children, and can be converted to a plain string-keyed map.
 */
final class PackageTree implements Owner<String, Object>, Serializable {

    /** Encoded character tables and offsets used by {@link #decodeString}. */
    private static byte[] byteTable = {};
    private static short[] shortTable;
    private static int offsetA = -1291842696;
    private static int offsetB = 111;
    private static int offsetC = -1228250517;

    /** Child spans in insertion order. */
    private ArrayList<TraceSpan> children;

    /** Package name given at construction. */
    private String packageName;

    /**
     * Creates a new PackageTree for the given package name.
     *
     * @param packageName non-null package name string
     * @throws NullPointerException if packageName is null
     */
    PackageTree(String packageName) throws NullPointerException, IllegalArgumentException {
        if (packageName == null) {
            throw new NullPointerException(decodeString(1291842696, -91, (byte) -99, (short) 32, 1228250626).intern());
        }
        this.packageName = packageName;
        children = new ArrayList<>();
    }

    private static String decodeString(int index, int lengthSeed, byte mask, short shift, int charSeed) {
        StringBuilder sb = new StringBuilder();
        int length = lengthSeed + offsetB;
        // A computed length of -1 means the real length is read from the table
        int fromTable = length == -1 ? 1 : 0;
        if (fromTable != 0) {
            length = PackageTree.byteTable != null ? (byte) (PackageTree.byteTable[offsetA + index] + offsetB) : (short) (PackageTree.shortTable[offsetA + index] + offsetB);
        }
        if (length > 0) {
            int position = index + length - 2 + offsetA + fromTable;
            char c = (char) (charSeed + offsetC);
            sb.append(c);
            for (int n = 1; n < length; n++) {
                if (PackageTree.byteTable == null) {
                    c += (short) (PackageTree.shortTable[position] + shift) ^ mask;
                } else {
                    c += (byte) (PackageTree.byteTable[position] + shift) ^ mask;
                }
                position--;
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Custom deserialisation hook.
     *
     * Delegates entirely to the default readObject so that all
     * non-transient, non-static fields are populated from the stream.
     *
     * @param inputStream the stream to read from
     * @throws IOException            if a read error occurs
     * @throws ClassNotFoundException if a referenced class cannot be loaded
     */
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
    }

    /**
     * Custom serialisation hook.
     *
     * Delegates entirely to the default writeObject so that all
     * non-transient, non-static fields are written to the stream.
     *
     * @param outputStream the stream to write to
     * @throws IOException if a write error occurs
     */
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
    }

    /**
     * Structural equality: two PackageTree instances are equal when they
     * have equal package names and equal child span lists.
     *
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PackageTree packageTree = (PackageTree) obj;
        if (this.children == null) {
            if (packageTree.children != null) {
                return false;
            }
        } else if (!this.children.equals(packageTree.children)) {
            return false;
        }
        if (this.packageName != null) {
            return this.packageName.equals(packageTree.packageName);
        }
        return packageTree.packageName == null;
    }

    /**
     * Returns the package name carried in this tree.
     *
     * @return package name string
     */
    public final String getPackage() {
        return this.packageName;
    }

    /**
     * Appends a child {@link TraceSpan} to this tree.
     *
     * @param child the span to add; no null-guard is applied
     */
    final void addChild(TraceSpan child) {
        this.children.add(child);
    }

    /**
     * Returns a hash code consistent with {@link #equals}.
     * Both the children list and the package-name string participate.
     *
     * @return integer hash code
     */
    @Override
    public final int hashCode() {
        int hashCode = (this.children != null ? this.children.hashCode() : 0) * 31;
        int hashCode2 = this.packageName != null ? this.packageName.hashCode() : 0;
        return hashCode + hashCode2;
    }

    /**
     * Returns the {@link TraceSpan} in the last position of the children list.
     *
     * @return the last TraceSpan in children
     */
    public final TraceSpan getLastChild() {
        ArrayList<TraceSpan> arrayList = this.children;
        return arrayList.get(arrayList.size() - 1);
    }

    /**
     * Returns the internal list of child {@link TraceSpan} instances.
     *
     * @return live internal list of child spans
     */
    final ArrayList<TraceSpan> getChildren() {
        return this.children;
    }

    /**
     * Appends all children from another PackageTree to this tree.
     *
     * @param other the PackageTree whose children should be added; may be null
     */
    final void absorbChildren(PackageTree other) {
        if (other == null) {
            return;
        }
        this.children.addAll(other.children);
    }

    /**
     * Converts this PackageTree to a plain string-keyed map holding the
     * package name and the list of children, each child represented as
     * the map produced by {@link TraceSpan#toMap()}.
     *
     * @return freshly allocated map representing this tree
     */
    @Override
    public final Map<String, Object> toMap() {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(decodeString(1291842715, -108, (byte) -100, (short) -111, 1228250614).intern(), this.packageName);
        ArrayList arrayList = new ArrayList();
        Iterator<TraceSpan> it = this.children.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().toMap());
        }
        hashMap.put(decodeString(1291842717, -109, (byte) 39, (short) -119, 1228250628).intern(), arrayList);
        return hashMap;
    }

    /**
     * Finishes the last child span with the given time, if it is not null.
     *
     * @param endTimeMs value passed to the last span's finish call
     */
    final void touchLast(long endTimeMs) {
        TraceSpan span = this.children.get(this.children.size() - 1);
        if (span != null) {
            span.finish(endTimeMs);
        }
    }

}
