/*
 * Holds one job run's outcome, type and duration. It writes them as a pipe-joined text line and
 * parses that same format back.
 */
package com.lanmelix.core.util;

/**
 * One run of a scheduled job: whether it succeeded, the job's type and how long it ran, kept as
 * "success|type|durationMs".
 */
public final class TelemetryJobInfo implements TelemetryModel<String> {

    private final boolean mSuccess;
    private final int mJobType;
    private final long mDurationMs;

    public TelemetryJobInfo(boolean success, int jobType, long durationMs) {
        mSuccess = success;
        mJobType = jobType;
        mDurationMs = durationMs;
    }

    @Override
    public TelemetryModel<String> fromBytes(byte[] data) throws NullPointerException, SerializeException {
        // A line like "true|3|1500" splits into three fields. parseBoolean turns anything other
        // than "true", ignoring case, into false rather than failing.
        String[] d = new String(data).split("\\|");
        try {
            return new TelemetryJobInfo(Boolean.parseBoolean(d[0]), Integer.parseInt(d[1]), Long.parseLong(d[2]));
        } catch (RuntimeException e) {
            throw new SerializeException(e);
        }
    }

    @Override
    public String getDataObject() {
        return mSuccess + "|" + mJobType + "|" + mDurationMs;
    }

    @Override
    public byte[] toBytes(TelemetryModel<String> telemetryItem) throws NullPointerException, SerializeException {
        // Encodes with the platform's default charset, the same one that new String uses in
        // fromBytes.
        return telemetryItem.getDataObject().getBytes();
    }
}
