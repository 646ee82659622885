package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * The SpanishBidAskLevelFieldHandler handler updates Bid/Ask Level field value in a Spanish Quote object
 */
public class SpanishBidAskLevelFieldHandler extends AbstractFieldHandler {
    /**
     * Name and BATE used by the no-argument constructor. The two-argument constructor replaces
     * both.
     */
    public static final String DEFAULT_NAME = "Bid/Ask Level";
    public static final String DEFAULT_BATE = "f65";

    /**
     * Creates a new default instance of the SpanishBidAskLevelFieldHandler class.
     */
    public SpanishBidAskLevelFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Creates a new instance of the SpanishBidAskLevelFieldHandler class with a user specified
     * name and BATE code.
     *
     * @param   name        name to be used by the field handler for the Quote field it will
     *                      update.
     * @param   bate        ASCII token used to identify the field by the Spanish feed
     */
    public SpanishBidAskLevelFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Processes the Spanish Bid/Ask Level data unit and updates the Bid/Ask Level value of the quote
     * object.
     *
     * @param   quoteCache      The Quote object to be updated.
     * @param   input           ASCII representation of the field value
     * @param   precision       indicates the precision of the value
     * @param   part_id         Market Participant symbol
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id) {
        // The key is whatever getName() reports, so a handler built with a custom name stores the
        // level under that name instead of DEFAULT_NAME.
        String key = getName();
        // Parsing first rejects non-numeric or out-of-range input with NumberFormatException
        // before anything is written. Turning the int back into text stores a canonical form, so
        // "+007" is stored as "7".
        int i = Integer.parseInt(new String(input));
        String level = Integer.toString(i);
        quoteCache.setValue(key, level);
    }

    /**
     * Processes the Spanish Bid/Ask Level data unit and updates the Bid/Ask Level value of the quote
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
        String level = Integer.toString(i);
        quoteCache.setValue(key, level);
    }
}
