package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * The SpanishCycleMessageFieldHandler handler updates Cycle Message field value in a Spanish Quote object
 */
public class SpanishCycleMessageFieldHandler extends AbstractFieldHandler {
    /**
     * Name and BATE used by the no-argument constructor. The two-argument constructor replaces
     * both.
     */
    public static final String DEFAULT_NAME = "Cycle Message";
    public static final String DEFAULT_BATE = "f72";

    /**
     * Creates a new default instance of the SpanishCycleMessageFieldHandler class.
     */
    public SpanishCycleMessageFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Creates a new instance of the SpanishCycleMessageFieldHandler class with a user specified
     * name and BATE code.
     *
     * @param   name        name to be used by the field handler for the Quote field it will
     *                      update.
     * @param   bate        ASCII token used to identify the field by the Spanish feed
     */
    public SpanishCycleMessageFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Processes the Spanish Cycle Message data unit and updates the Cycle Message value of the quote
     * object.
     *
     * @param   quoteCache      The Quote object to be updated.
     * @param   input           ASCII representation of the field value
     * @param   precision       indicates the precision of the value
     * @param   part_id         Market Participant symbol
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id) {
        // The key is whatever getName() reports, so a handler built with a custom name stores the
        // message under that name.
        String key = getName();
        // The message is kept as free text, decoded with the platform default charset. It is never
        // parsed, so no input is rejected, and spaces or padding are kept.
        String cycle = new String(input);
        quoteCache.setValue(key, cycle);
    }

    /**
     * Processes the Spanish Cycle Message data unit and updates the Cycle Message value of the quote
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
        String cycle = new String(input);
        quoteCache.setValue(key, cycle);
    }
}
