package com.lanmelix;

/**
 * A buffer that entries of numbered fields are written into.
 */
interface BitStream {
    /**
     * Declares how many fields the entry that follows will have.
     */
    void startFields(int count);

    void putField(int field, int value);

    void finishFields();

    int currentOffset();
}
