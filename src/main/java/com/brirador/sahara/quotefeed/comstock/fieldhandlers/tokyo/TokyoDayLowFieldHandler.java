/*
 * Parses a Tokyo day-low field as a decimal string and stores it on the quote scaled down by the
 * message precision, with no exchange tagging.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoDayLowFieldHandler extends AbstractFieldHandler {

    public TokyoDayLowFieldHandler() {
        super(null, null);
    }

    public TokyoDayLowFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    /**
     * Empty body; the quote is left as it was.
     */
    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2Title) {
        // For example "987" with precision 1 stores a day low of 98.7.
        q.setDayLow(Double.parseDouble(new String(input)) / Math.pow(10, precision));

    }

}
