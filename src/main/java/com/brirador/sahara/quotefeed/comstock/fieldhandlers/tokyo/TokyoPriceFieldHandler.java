/*
 * Sets the quote's last price from a Tokyo price field, scaled by precision, and marks the Tokyo
 * Stock Exchange as the last-trade source, exactly as the last-trade handler does.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoPriceFieldHandler extends AbstractFieldHandler {


    public TokyoPriceFieldHandler() {
        super(null, null);
    }

    public TokyoPriceFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    /**
     * Does nothing; only the overload taking the title map changes the quote.
     */
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {
    }

    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2Title) {
        String price = new String(input);
        double priceLong = Double.parseDouble(price);
        // Despite its name the parsed value is a double; "150" with precision 0 stays 150.0.
        q.setLast(priceLong / Math.pow(10, precision));
        q.setLastExchange("Tokyo Stock Exchange");
    }


}
