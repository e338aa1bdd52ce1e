/*
 * Telemetry record for one caught exception: an ExceptionHeader plus the month, day and hour from
 * the local calendar. It serializes to the eight-field string
 * section|class|method|type|thread|month|day|hour. The String and byte[] constructors and
 * fromBytes parse that same layout back.
 */
package com.lanmelix.core.Exceptions;

import com.lanmelix.core.util.SerializeException;
import com.lanmelix.core.util.TelemetryModel;

import java.util.Calendar;

public final class TelemetryExceptionInfo implements TelemetryModel<String> {
    private static final String dataFormat = "%s|%s|%s|%s|%s|%s|%s|%s";

    private final ExceptionHeader mExceptionHeader;
    private final byte mDayDate;
    private final byte mMonthDate;
    private final byte mHourInDay;
    private final String mThreadName;

    /**
     * Captures the time and the current thread name at construction. Calendar.MONTH is zero-based,
     * so adding 1 gives 1 to 12. Day (1 to 31) and hour (0 to 23) also fit in a byte.
     */
    public TelemetryExceptionInfo(int section, String classDescription, String methodDescription, String exceptionType) {
        Calendar calendar = Calendar.getInstance();
        mDayDate = (byte)calendar.get(Calendar.DATE);
        mMonthDate = (byte) (calendar.get(Calendar.MONTH) + 1);
        mHourInDay = (byte)calendar.get(Calendar.HOUR_OF_DAY);
        mThreadName = Thread.currentThread().getName();

        mExceptionHeader = new ExceptionHeader(section, classDescription, methodDescription, exceptionType, mThreadName);
    }

    /**
     * Only the header's four descriptive fields are copied; the thread name and time are those of
     * the moment this constructor runs.
     */
    public TelemetryExceptionInfo(ExceptionHeader header) {
        this(header.getSection(), header.getClassDescription(),
                header.getMethodDescription(), header.getExceptionType());
    }

    public TelemetryExceptionInfo(String data) throws NumberFormatException {
        // For example, "3|MainActivity|onCreate|NullPointerException|main|7|15|9" gives section 3,
        // month 7, day 15 and hour 9. Missing trailing fields become "" or -1. A non-numeric
        // section or date throws NumberFormatException, as does empty input, whose single empty
        // piece fails Integer.valueOf.
        String d[] = data.split("\\|");
        int section = d.length > 0 ? Integer.valueOf(d[0]) : -1;
        String classDescription = d.length > 1 ? d[1] : "";
        String methodDescription = d.length > 2 ? d[2] : "";
        String exceptionType = d.length > 3 ? d[3] : "";
        mThreadName = d.length > 4 ? d[4] : "";
        mMonthDate = d.length > 5 ? Byte.valueOf(d[5]) : -1;
        mDayDate = d.length > 6 ? Byte.valueOf(d[6]) : -1;
        mHourInDay = d.length > 7 ? Byte.valueOf(d[7]) : -1;

        mExceptionHeader = new ExceptionHeader(section, classDescription, methodDescription, exceptionType, mThreadName);
    }

    public TelemetryExceptionInfo(byte[] data) throws NumberFormatException {
        this(new String(data));
    }

    @Override
    public final TelemetryModel<String> fromBytes(final byte[] data) throws NullPointerException, SerializeException {
        return (TelemetryModel<String>)new TelemetryExceptionInfo(new String(data));
    }

    @Override
    public final String getDataObject() {
        return String.format(dataFormat,
                String.valueOf(mExceptionHeader.getSection()),
                mExceptionHeader.getClassDescription(),
                mExceptionHeader.getMethodDescription(),
                mExceptionHeader.getExceptionType(),
                mExceptionHeader.getThreadName(),
                String.valueOf(mMonthDate),
                String.valueOf(mDayDate),
                String.valueOf(mHourInDay));
    }

    public final String getDateFormatted() {
        return String.format ("%d|%d|%d", mMonthDate, mDayDate, mHourInDay);
    }

    public final ExceptionHeader getExceptionHeader() {
        return mExceptionHeader;
    }

    public final String getSignature() {
        return mExceptionHeader != null ? mExceptionHeader.getSignature() : null;
    }

    @Override
    public final byte[] toBytes(TelemetryModel<String> telemetryItem) throws NullPointerException, SerializeException {
        return ((String) telemetryItem.getDataObject()).getBytes();
    }
}
