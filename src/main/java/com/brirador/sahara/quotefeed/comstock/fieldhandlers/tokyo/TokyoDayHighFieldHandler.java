/*
 * Parses a Tokyo day-high field as a decimal string and stores it on the quote divided by ten to
 * the power of precision, leaving every exchange field alone.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoDayHighFieldHandler extends AbstractFieldHandler {

    public TokyoDayHighFieldHandler() {
        super(null, null);
    }

    public TokyoDayHighFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    /**
     * Empty body; only the overload taking the title map updates the quote.
     */
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {
    }

    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2Title) {
        q.setDayHigh(Double.parseDouble(new String(input)) / Math.pow(10, precision));
    }

}
