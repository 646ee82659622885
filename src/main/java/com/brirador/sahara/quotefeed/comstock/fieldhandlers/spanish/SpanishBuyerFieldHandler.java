package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * The SpanishBuyerFieldHandler handler updates Buyer field value in a Spanish Quote object
 */
public class SpanishBuyerFieldHandler extends AbstractFieldHandler {

    /**
     * Name and BATE used by the no-argument constructor. The two-argument constructor replaces
     * both.
     */
    public static final String DEFAULT_NAME = "Buyer";
    public static final String DEFAULT_BATE = "f66";

    /**
     * Creates a new default instance of the SpanishBuyerFieldHandler class.
     */
    public SpanishBuyerFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Creates a new instance of the SpanishBuyerFieldHandler class with a user specified
     * name and BATE code.
     *
     * @param   name        name to be used by the field handler for the Quote field it will
     *                      update.
     * @param   bate        ASCII token used to identify the field by the Spanish feed
     */
    public SpanishBuyerFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Processes the Spanish Buyer data unit and updates the Buyer value of the quote
     * object.
     *
     * @param   quoteCache      The Quote object to be updated.
     * @param   input           ASCII representation of the field value
     * @param   precision       indicates the precision of the value
     * @param   part_id         Market Participant symbol
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id) {
        // The key is whatever getName() reports, so a handler built with a custom name stores the
        // buyer under that name.
        String key = getName();
        // The value is stored as decoded with the platform default charset, with no parsing,
        // trimming or validation. Any padding the feed sends stays in the value.
        String buyer = new String(input);
        quoteCache.setValue(key, buyer);
    }

    /**
     * Processes the Spanish Buyer data unit and updates the Buyer value of the quote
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
        String buyer = new String(input);
        quoteCache.setValue(key, buyer);
    }
}
