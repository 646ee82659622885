package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * The SpanishNumberOfBiddersFieldHandler handler updates Number Of Bidders field value in a Spanish Quote object
 */
public class SpanishNumberOfBiddersFieldHandler extends AbstractFieldHandler {

    /**
     * Name and BATE used by the no-argument constructor. The two-argument constructor replaces
     * both.
     */
    public static final String DEFAULT_NAME = "Number Of Bidders";
    public static final String DEFAULT_BATE = "f63";

    /**
     * Creates a new default instance of the SpanishNumberOfBiddersFieldHandler class.
     */
    public SpanishNumberOfBiddersFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Creates a new instance of the SpanishNumberOfBiddersFieldHandler class with a user specified
     * name and BATE code.
     *
     * @param   name        name to be used by the field handler for the Quote field it will
     *                      update.
     * @param   bate        ASCII token used to identify the field by the Spanish feed
     */
    public SpanishNumberOfBiddersFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Processes the Spanish Number Of Bidders data unit and updates the Number of Bidders value of the quote
     * object.
     *
     * @param   quoteCache      The Quote object to be updated.
     * @param   input           ASCII representation of the field value
     * @param   precision       indicates the precision of the value
     * @param   part_id         Market Participant symbol
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id) {
        // The key is whatever getName() reports, so a handler built with a custom name stores the
        // count under that name instead of DEFAULT_NAME.
        String key = getName();
        // Parsing checks the count before it is written. Empty, non-numeric or out-of-int-range
        // input throws NumberFormatException and leaves the quote unchanged. The round trip stores
        // a canonical form, so "+0009" is stored as "9".
        int i = Integer.parseInt(new String(input));
        String numberOfBidders = Integer.toString(i);
        quoteCache.setValue(key, numberOfBidders);
    }

    /**
     * Processes the Spanish Number Of Bidders data unit and updates the Number Of Bidders value of the quote
     * object.
     *
     * @param   quoteCache      The Quote object to be updated.
     * @param   input           ASCII representation of the field value
     * @param   precision       indicates the precision of the value
     * @param   part_id         Market Participant symbol
     * @param   pid2titleHash   MI Lookup Table contains the Market Participant Descriptions
     *                          hashed by BATE
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id,
                HashMap pid2titleHash) {

        // Mirrors the four-argument form. Keep the two in step.
        String key = getName();
        int i = Integer.parseInt(new String(input));
        String numberOfBidders = Integer.toString(i);
        quoteCache.setValue(key, numberOfBidders);
    }
}
