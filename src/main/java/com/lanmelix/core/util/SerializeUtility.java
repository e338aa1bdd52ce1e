/*
 * Converts an object of the caller's chosen type to bytes with standard Java object serialization,
 * and reads it back. Any failure while writing or reading surfaces as a SerializeException that
 * wraps the cause.
 */
package com.lanmelix.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of an object to bytes and back.
 */
public class SerializeUtility<T> implements ISerialize<T> {

    @Override
    public byte[] toBytes(T object) throws SerializeException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffered data into the byte array, so the bytes
            // are read only after this.
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new SerializeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T fromBytes(byte[] data) throws SerializeException {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // The cast is unchecked under erasure, so a stream holding another type fails only
                // later, when the caller uses the result as T.
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new SerializeException(e);
        }
    }
}
