/*
 * Parses an ask-price field and stores the ask and its exchange title on the Quote, with the
 * digits divided by ten to the power of precision.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEAskPriceFieldHandler extends AbstractFieldHandler {



    public NYSEAskPriceFieldHandler() {
        super(null, null);
    }

    public NYSEAskPriceFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }


    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate) {
    }
    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2TitleMap)
    {
        // A lowercase first byte is itself the map key and is cut off before parsing, so "a12345"
        // at precision 2 gives the title mapped to "a" and an ask of 12345 / 100 = 123.45.
        if (Character.isLowerCase((char) input[0]))
        {
            q.setAskExchange((String) partBate2TitleMap.get("" + (char) input[0]));
            q.setAsk(Double.parseDouble(new String(input).substring(1)) / Math.pow(10, precision));
        } else
        {
            // An unknown participant key falls back to the "n" entry, and the exchange becomes
            // null if "n" is also absent.
            if (partBate2TitleMap.containsKey(participantBate))
                q.setAskExchange((String) partBate2TitleMap.get(participantBate));
            else
                q.setAskExchange((String) partBate2TitleMap.get("n"));
            q.setAsk(Double.parseDouble(new String(input)) / Math.pow(10, precision));
        }

    }

}
