/*
 * Parses a last-price field and stores the last price and its exchange title on the Quote,
 * choosing the exchange the same way as the bid and ask price handlers.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEPriceFieldHandler extends AbstractFieldHandler{

    public NYSEPriceFieldHandler(){
        super(null, null);
    }

    public NYSEPriceFieldHandler(String paramName, String paramCode){
        super(paramName, paramCode);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate) {
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2TitleMap)
    {
        // A lowercase first byte is the map key and is stripped before parsing, so "c2500" at
        // precision 2 gives the title mapped to "c" and a last of 25.00.
        if (Character.isLowerCase((char) input[0]))
        {
            q.setLastExchange((String) partBate2TitleMap.get("" + (char) input[0]));
            q.setLast(Double.parseDouble(new String(input).substring(1)) / Math.pow(10, precision));
        } else
        {
            // Unlike the last-trade handler, an unmapped participant key falls back to the "n"
            // entry.
            if (partBate2TitleMap.containsKey(participantBate))
                q.setLastExchange((String) partBate2TitleMap.get(participantBate));
            else
                q.setLastExchange((String) partBate2TitleMap.get("n"));
            q.setLast(Double.parseDouble(new String(input)) / Math.pow(10, precision));
        }
    }
}
