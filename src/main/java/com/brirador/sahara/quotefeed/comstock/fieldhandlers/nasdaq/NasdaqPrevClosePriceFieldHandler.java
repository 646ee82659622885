/*
 * Sets the Quote's prior close from a field of digits divided by 10 to the power of precision.
 * Only the map overload does this; the four-argument overload leaves the quote unchanged.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NasdaqPrevClosePriceFieldHandler extends AbstractFieldHandler {

    public NasdaqPrevClosePriceFieldHandler() {
        super(null, null);
    }

    public NasdaqPrevClosePriceFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }


    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2TitleMap) {
        // Example: "2199" with precision 2 gives 21.99; no participant letter is stripped, so the
        // whole field must parse as a double.
        q.setPriorClose(Double.parseDouble(new String(input)) / Math.pow(10, precision));
    }
}
