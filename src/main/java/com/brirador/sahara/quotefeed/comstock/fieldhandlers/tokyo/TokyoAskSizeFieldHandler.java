/*
 * Turns a Tokyo ask-size field into an integer ask size on the quote, multiplied by 100, and marks
 * the Tokyo Stock Exchange as the ask source.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.tokyo;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class TokyoAskSizeFieldHandler extends AbstractFieldHandler {

    public TokyoAskSizeFieldHandler() {
        super(null, null);
    }

    public TokyoAskSizeFieldHandler(String name, String bateCode) {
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
        // Empty or non-digit input makes parseInt throw NumberFormatException; "7" becomes an ask
        // size of 700.
        q.setAskSize(Integer.parseInt(new String(input)) * 100);
        q.setAskExchange("Tokyo Stock Exchange");
    }
}
