/*
 * Converts a bid price field, sent as scaled integer text, into a decimal price stored as the bid
 * on the Level2Data.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class SpanishLevel2BestBidFieldHandler extends AbstractLevel2FieldHandler {

    public static final String DEFAULT_NAME = "Best Bid";
    public static final String DEFAULT_BATE = "b";

    /**
     * The no-argument form registers under DEFAULT_NAME and DEFAULT_BATE, and the two-argument
     * form lets the caller choose both.
     */
    public SpanishLevel2BestBidFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    public SpanishLevel2BestBidFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    @Override
    public void updateBook(
            final Level2Data level2Data,
            final byte[] input,
            final int precision,
    		final String bate,
            final String participantBate,
            final HashMap partBate2TitleMap
    ) {
        // Divides by ten to the power precision, so "9875" with precision 3 gives 9.875 and
        // precision 0 leaves it whole; text that does not parse throws NumberFormatException.
        final double price = Double.parseDouble(new String(input)) / (Math.pow(10, precision));
        level2Data.setBid(price);
    }
}
