/*
 * Parses a last-trade price, divides it by ten to the power of precision and stores it with the
 * title mapped to the participant key.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSELastTradeFieldHandler extends AbstractFieldHandler {

    public NYSELastTradeFieldHandler() {
        super(null, null);
    }

    public NYSELastTradeFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }


    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate) {
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2TitleMap)
    {
        q.setLast(Double.parseDouble(new String(input)) / Math.pow(10, precision));
        // No fallback key is tried here, so an unmapped participant leaves the last exchange null
        // after the price has already been set.
        q.setLastExchange((String) partBate2TitleMap.get(participantBate));
    }


}
