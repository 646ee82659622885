/*
 * Turns a Tokyo last-trade field into a decimal last price on the quote and marks the Tokyo Stock
 * Exchange as the last-trade source.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoLastTradeFieldHandler extends AbstractFieldHandler {

    public TokyoLastTradeFieldHandler() {
        super(null, null);
    }

    public TokyoLastTradeFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    /**
     * Does nothing; only the overload taking the title map changes the quote.
     */
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {

    }

    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2TitleMap) {
        // For example "30050" with precision 2 stores a last price of 300.5.
        q.setLast(Double.parseDouble(new String(input)) / Math.pow(10, precision));
        q.setLastExchange("Tokyo Stock Exchange");
    }
}
