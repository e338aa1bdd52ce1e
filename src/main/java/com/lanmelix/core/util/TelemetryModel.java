package com.lanmelix.core.util;

/**
 * A telemetry record that turns itself into bytes and back.
 */
public interface TelemetryModel<T> {

    TelemetryModel<T> fromBytes(byte[] data) throws NullPointerException, SerializeException;

    T getDataObject();

    /**
     * The item to encode is passed in, so one instance can encode any other.
     */
    byte[] toBytes(TelemetryModel<T> telemetryItem) throws NullPointerException, SerializeException;
}
