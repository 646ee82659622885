package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * The SpanishResetFieldHandler handler resets the daily fields of a Spanish Quote object
 */
public class SpanishResetFieldHandler extends AbstractFieldHandler {

    /**
     * Name and BATE used by the no-argument constructor. The two-argument constructor replaces
     * both.
     */
    public static final String DEFAULT_NAME = "Reset";
    public static final String DEFAULT_BATE = "f99";

    /**
     * Creates a new default instance of the SpanishResetFieldHandler class.
     */
    public SpanishResetFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Creates a new instance of the SpanishResetFieldHandler class with a user specified
     * name and BATE code.
     *
     * @param   name        name to be used by the field handler for the Quote field it will
     *                      update.
     * @param   bate        ASCII token used to identify the field by the Spanish feed
     */
    public SpanishResetFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Processes the Spanish Reset data unit and resets the daily values of the quote
     * object.
     *
     * @param   quoteCache      The Quote object to be updated.
     * @param   input           ASCII representation of the field value
     * @param   precision       indicates the precision of the value
     * @param   part_id         Market Participant symbol
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id) {
        // calling reset will clear the volume and High/Low fields,
        // and set PriorClose to last price.
        quoteCache.setPriorClose(quoteCache.getLast());
        // The field value is never read, so any data unit carrying this BATE resets the quote.
        // Last itself is not changed, so two resets with no trade between them set the same prior
        // close twice.
        quoteCache.setVolume(0);
        quoteCache.setDayHigh(0.0d);
        quoteCache.setDayLow(0.0d);

    }

    /**
     * Performs the same reset as the four-argument form, whatever the input or lookup table. Keep
     * the two in step.
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id,
                HashMap pid2titleHash) {

        quoteCache.setPriorClose(quoteCache.getLast());
        quoteCache.setVolume(0);
        quoteCache.setDayHigh(0.0d);
        quoteCache.setDayLow(0.0d);
    }
}
