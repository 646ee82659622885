package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * The SpanishTradePriceFieldHandler handler updates Trade Price field value in a Spanish Quote object
 */
public class SpanishTradePriceFieldHandler extends AbstractFieldHandler {
    public static final String DEFAULT_NAME = "Trade Price";
    public static final String DEFAULT_BATE = "t";

    /**
     * Creates a new default instance of the SpanishTradePriceFieldHandler class.
     */
    public SpanishTradePriceFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Creates a new instance of the SpanishTradePriceFieldHandler class with a user specified
     * name and BATE code.
     *
     * @param   name        name to be used by the field handler for the Quote field it will
     *                      update.
     * @param   bate        ASCII token used to identify the field by the Spanish feed
     */

    public SpanishTradePriceFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Processes the Spanish Trade Price data unit and updates the Trade Price value of the quote
     * object.
     *
     * @param   quoteCache      The Quote object to be updated.
     * @param   input           ASCII representation of the field value
     * @param   precision       indicates the precision of the value provided in the ASCII value.
     * @param   part_id         Market Participant symbol
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id) {
        // The trade price is stored as the quote's last price. The field must be purely numeric
        // apart from surrounding whitespace. For example, "4210" with precision 1 gives 421.0. The
        // participant code is ignored.
        double i = Double.parseDouble(new String(input));
        double j = Math.pow(10, precision);
        i = i / j;

        quoteCache.setLast(i);
    }

    /**
     * Processes the Spanish Trade Price data unit and updates the Trade Price value of the quote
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

        // The table is ignored, and the result matches the four-argument overload. A non-numeric
        // field throws NumberFormatException with the last price unchanged.
        double i = Double.parseDouble(new String(input));
        double j = Math.pow(10, precision);
        i = i / j;

        quoteCache.setLast(i);
    }
}
