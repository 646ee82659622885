package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoResetFieldHandler extends AbstractFieldHandler {

    public TokyoResetFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {
    }

    /**
     * The last price is kept and only copied. Because volume drops to zero, the next cumulative
     * volume update sets its whole value as the last size.
     */
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2Title) {
        // copy current price to prior close price
        q.setPriorClose(q.getLast());
        // reset the volume to zero
        q.setVolume(0L);
        // reset the intraday high price
        q.setDayHigh(0);
        // reset the intraday low price
        q.setDayLow(0);
    }
}
