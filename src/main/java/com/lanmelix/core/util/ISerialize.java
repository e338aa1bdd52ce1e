/*
 * Converts objects of type T to bytes and back.
 */
package com.lanmelix.core.util;

public interface ISerialize<T> {

    byte[] toBytes(T object) throws SerializeException;

    T fromBytes(byte[] data) throws SerializeException;
}
