package com.lanmelix.core.storage;

import com.lanmelix.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Keeps one object of type T and reads it back.
 */
public interface IPersistence<T> {

    void delete() throws FileNotFoundException;

    long lastSavedTimestamp();

    /**
     * FileNotFoundException when nothing is stored; Task treats that as no report to send.
     */
    T read() throws FileNotFoundException, SerializeException;

    void save(T data) throws SerializeException, IOException;
}
