package com.brirador.utils.format;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates in the FIX protocol's forms.
 */
public class Dates {

    /** UTCDateOnly: yyyyMMdd. */
    public static String formatFixUtcDate(Date date) {
        // A new format on each call, so concurrent callers share no state.
        return DateFormatFactory.utc(new SimpleDateFormat("yyyyMMdd")).format(date);
    }
}
