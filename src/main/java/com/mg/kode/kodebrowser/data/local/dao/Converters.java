package com.mg.kode.kodebrowser.data.local.dao;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * Stores dates as milliseconds since the epoch; null stays null both ways.
 */
public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        // Keeping null apart from 0 stops an unset date from reading back as the epoch.
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        // getTime is milliseconds since the epoch in UTC, so the stored value does not depend on
        // the device time zone.
        return date == null ? null : date.getTime();
    }
}
