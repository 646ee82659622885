/*
 * Parses a prior-close field and stores it on the Quote, divided by ten to the power of precision;
 * the participant and map arguments are not read.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.NYSE;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NYSEPrevClosePriceFieldHandler extends AbstractFieldHandler {

 public NYSEPrevClosePriceFieldHandler() {
        super(null,null);
    }

    public NYSEPrevClosePriceFieldHandler(String name, String bateCode){
        super(name, bateCode);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate) {
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision, String participantBate, HashMap partBate2Title)
    {
        // At precision 2, "10005" becomes 100.05; an empty or non-numeric field throws
        // NumberFormatException before anything is stored.
        q.setPriorClose(Double.parseDouble(new String(input)) / Math.pow(10, precision));
    }

}
