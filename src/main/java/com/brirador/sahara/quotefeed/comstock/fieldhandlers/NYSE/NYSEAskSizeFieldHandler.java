/*
 * Parses an ask-size field and stores the size, multiplied by 100, and the ask exchange title on
 * the Quote.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEAskSizeFieldHandler extends AbstractFieldHandler {

    public NYSEAskSizeFieldHandler() {
        super(null, null);
    }

    public NYSEAskSizeFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }


    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate) {
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2TitleMap)
    {
        // A lowercase first byte is the map key and is dropped before parsing, so "a5" gives the
        // title mapped to "a" and a size of 500.
        if (Character.isLowerCase((char) input[0]))
        {
            q.setAskExchange((String) partBate2TitleMap.get("" + (char) input[0]));
            q.setAskSize(Integer.parseInt(new String(input).substring(1)) * 100);
        } else
        {
            // Unknown participant keys fall back to "n", and the exchange is null when neither key
            // is mapped.
            if (partBate2TitleMap.containsKey(participantBate))
                q.setAskExchange((String) partBate2TitleMap.get(participantBate));
            else
                q.setAskExchange((String) partBate2TitleMap.get("n"));
            q.setAskSize(Integer.parseInt(new String(input)) * 100);
        }

    }
    
}
