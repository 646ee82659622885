/* Stand-in for Bloomberg's blpapi (see README): a date and time of day without a time zone. */
package com.bloomberglp.blpapi;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Calendar fields; Bloomberg's intraday times are GMT, dates and the caller's times are taken as given. */
public class Datetime {

    private final int[] fields = new int[7]; // year, month 1-12, day, hour, minute, second, millisecond

    public Datetime(Calendar calendar) {
        int[] from = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
                Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
        for (int i = 0; i < from.length; i++) {
            fields[i] = calendar.get(from[i]);
        }
        fields[1]++;
    }

    /** From "yyyy-MM-dd" or "yyyy-MM-ddTHH:mm:ss[.SSS]". */
    Datetime(String text) {
        String[] parts = text.split("[-T:.]");
        for (int i = 0; i < parts.length && i < fields.length; i++) {
            fields[i] = Integer.parseInt(parts[i]);
        }
    }

    /**
     * A calendar in the default time zone whose fields are set but not yet computed, so a caller that
     * sets another time zone before reading the time reads the fields in that zone.
     */
    public Calendar calendar() {
        Calendar calendar = new GregorianCalendar();
        calendar.clear();
        calendar.set(fields[0], fields[1] - 1, fields[2], fields[3], fields[4], fields[5]);
        calendar.set(Calendar.MILLISECOND, fields[6]);
        return calendar;
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02dT%02d:%02d:%02d.%03d",
                fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6]);
    }
}
