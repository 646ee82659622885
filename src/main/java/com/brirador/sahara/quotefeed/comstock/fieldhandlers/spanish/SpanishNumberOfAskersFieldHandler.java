package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * The SpanishNumberOfAskersFieldHandler handler updates Number Of Askers field value in a Spanish Quote object
 */
public class SpanishNumberOfAskersFieldHandler extends AbstractFieldHandler {
    /**
     * Name and BATE used by the no-argument constructor. The two-argument constructor replaces
     * both.
     */
    public static final String DEFAULT_NAME = "Number Of Askers";
    public static final String DEFAULT_BATE = "f64";

    /**
     * Creates a new default instance of the SpanishNumberOfAskersFieldHandler class.
     */
    public SpanishNumberOfAskersFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Creates a new instance of the SpanishNumberOfAskersFieldHandler class with a user specified
     * name and BATE code.
     *
     * @param   name        name to be used by the field handler for the Quote field it will
     *                      update.
     * @param   bate        ASCII token used to identify the field by the Spanish feed
     */
    public SpanishNumberOfAskersFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Processes the Spanish Number Of Askers data unit and updates the Number of Askers value of the quote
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
        // a canonical form, so "012" is stored as "12".
        int i = Integer.parseInt(new String(input));
        String numberOfAskers = Integer.toString(i);
        quoteCache.setValue(key, numberOfAskers);
    }

    /**
     * Processes the Spanish Number Of Askers data unit and updates the Number Of Askers value of the quote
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
        String numberOfAskers = Integer.toString(i);
        quoteCache.setValue(key, numberOfAskers);
    }
}
