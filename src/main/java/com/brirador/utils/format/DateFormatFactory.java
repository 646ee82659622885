package com.brirador.utils.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The FIX protocol's date and time forms, in UTC.
 */
public class DateFormatFactory {

    /** UTCTimestamp: yyyyMMdd-HH:mm:ss. */
    public static DateFormat createFixStampFormat() {
        // A new instance on each call: SimpleDateFormat keeps state, so one instance must not be
        // shared between threads.
        return utc(new SimpleDateFormat("yyyyMMdd-HH:mm:ss"));
    }

    /** UTCTimeOnly: HH:mm:ss. */
    public static DateFormat createFixTimeFormat() {
        return utc(new SimpleDateFormat("HH:mm:ss"));
    }

    static DateFormat utc(DateFormat format) {
        // Without this the format would use the JVM's default time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
