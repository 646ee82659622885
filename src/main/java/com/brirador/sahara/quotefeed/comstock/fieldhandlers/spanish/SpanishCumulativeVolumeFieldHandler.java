package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * The SpanishCumulativeVolumeFieldHandler handler updates Cumulative Volume field value in a Spanish Quote object
 */
public class SpanishCumulativeVolumeFieldHandler extends AbstractFieldHandler {

    /**
     * Name and BATE used by the no-argument constructor. The two-argument constructor replaces
     * both.
     */
    public static final String DEFAULT_NAME = "Cumulative Volume";
    public static final String DEFAULT_BATE = "v";

    /**
     * Creates a new default instance of the SpanishCumulativeVolumeFieldHandler class.
     */
    public SpanishCumulativeVolumeFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Creates a new instance of the SpanishCumulativeVolumeFieldHandler class with a user specified
     * name and BATE code.
     *
     * @param   name        name to be used by the field handler for the Quote field it will
     *                      update.
     * @param   bate        ASCII token used to identify the field by the Spanish feed
     */
    public SpanishCumulativeVolumeFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Processes the Spanish CUMULATIVE Volume data unit and updates the Volume value of the quote
     * object.
     *
     * @param   quoteCache      The Quote object to be updated.
     * @param   input           ASCII representation of the field value
     * @param   precision       indicates the precision of the value
     * @param   part_id         Market Participant symbol
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id) {
        // The value is parsed as a long, so totals above the int range still fit. Non-numeric
        // input or values past 9223372036854775807 throw NumberFormatException. The parsed total
        // replaces the stored volume instead of adding to it, and the reset handler sets it back
        // to 0.
        long i = Long.parseLong(new String(input));
        quoteCache.setVolume(i);
    }

    /**
     * Processes the Spanish CUMULATIVE Volume data unit and updates the Volume value of the quote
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

        // Same parse and update as the four-argument form. Keep the two in step.
        long i = Long.parseLong(new String(input));
        quoteCache.setVolume(i);
    }
}
