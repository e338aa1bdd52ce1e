package com.lanmelix.core.storage;

import com.lanmelix.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * An appendable persistence for objects of type {@code <Type>}.
 *
 * @param <T> the type of object saved in repository
 */
public interface IAppendablePersistence<T> {

    /**
     * Delete the file from storage.
     */
    void delete() throws FileNotFoundException;

    /**
     * The file size in storage for this persistence. If the storage doesn't support
     * a file size or the file isn't stored yet, returned value is 0.
     *
     * @return the file size
     */
    long getFileSize();

    /**
     * The last modified time for this persistence.
     *
     * @return the last modified time
     */
    long lastSavedTimestamp();

    /**
     * Read the file stored in the storage
     *
     * @return the results
     * @throws java.io.FileNotFoundException - if the file was not found
     * @throws com.lanmelix.core.util.SerializeException      - if a problem occurs during deserialization
     */
    List<T> read() throws FileNotFoundException, SerializeException;

    /**
     * Appends knownType to end of file
     *
     * @param data knownType to append
     * @throws com.lanmelix.core.util.SerializeException - if any exception occur during serializing, won't store broken {@code byte[]} in file
     * @throws java.io.IOException                      - if any exception occur during writing to file
     * @throws java.lang.NullPointerException       - if the data input is Null
     */
    void append(T data) throws SerializeException, IOException;

    /**
     * Appends list of data to end of file
     *
     * @param dataList list of {@code <Type>} to append
     * @throws com.lanmelix.core.util.SerializeException - if any exception occur during serializing, won't store broken {@code byte[]} in file
     * @throws java.io.IOException                      - if any exception occur during writing to file
     * @throws java.lang.NullPointerException       - if the data input is Null
     */
    void append(List<T> dataList) throws SerializeException, IOException;
}
