/*
 * Sets the Quote's opening price from a field of digits divided by 10 to the power of precision.
 * Only the map overload does this; the four-argument overload leaves the quote unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NasdaqDayOpenPriceFieldHandler extends AbstractFieldHandler {

    public NasdaqDayOpenPriceFieldHandler() {
        super(null, null);
    }

    public NasdaqDayOpenPriceFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2TitleMap) {
        // Example: "4025" with precision 2 gives 40.25; no participant letter is stripped, so the
        // whole field must parse as a double.
        q.setOpen(Double.parseDouble(new String(input)) / Math.pow(10, precision));
    }
}
