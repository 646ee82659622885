package com.brirador.sahara.quotefeed.comstock.fieldhandlers.spanish;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

/**
 * The SpanishAskPriceFieldHandler handler updates Ask Price field value in a Spanish Quote object
 */
public class SpanishAskPriceFieldHandler extends AbstractFieldHandler {
    public static final String DEFAULT_NAME = "Ask Price";
    public static final String DEFAULT_BATE = "r";

    /**
     * Creates a new default instance of the SpanishAskPriceFieldHandler class.
     */
    public SpanishAskPriceFieldHandler() {
        super(DEFAULT_NAME, DEFAULT_BATE);
    }

    /**
     * Creates a new instance of the SpanishAskPriceFieldHandler class with a user specified
     * name and BATE code.
     *
     * @param name name to be used by the field handler for the Quote field it will update.
     * @param bate ASCII token used to identify the field by the Spanish feed
     */
    public SpanishAskPriceFieldHandler(String name, String bate) {
        super(name, bate);
    }

    /**
     * Processes the Spanish Ask Price data unit and updates the Ask Price value of the quote
     * object.
     *
     * @param quoteCache    the quote which will get the price field data that is contained in
     *                      the ascii byte array 'input'
     * @param input     The character array that contains all of the data for the price field in
     *                  the data feed.
     * @param precision The number of decimal places the previous item should contain
     * @param part_id   Market Participant symbol
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id) {
        // The whole field must be numeric, so a participant letter at the front throws
        // NumberFormatException. Surrounding whitespace is trimmed by parseDouble. For example,
        // "10525" with precision 3 gives an ask of 10.525, and precision 0 stores the number
        // unchanged. The participant code is not used.
        double i = Double.parseDouble(new String(input));
        double j = Math.pow(10, precision);
        i = i / j;

        quoteCache.setAsk(i);
    }

    /**
     * Processes the Spanish Ask Price data unit and updates the Ask Price value of the quote
     * object.
     *
     * @param quoteCache    the quote which will get the price field data that is contained in
     *                      the ascii byte array 'input'
     * @param input         the character array that contains all of the data for the price field
     *                      in the data feed.
     * @param precision     The number of decimal places the previous item should contain
     * @param part_id       Market Participant symbol
     * @param pid2titleHash MI Lookup Table contains the Market Participant Descriptions
     *                      hashed by BATE
     */
    public void updateQuote(Quote quoteCache, byte[] input, short precision, String part_id, HashMap pid2titleHash) {
        // The participant table is not consulted. The result is the same as the four-argument
        // overload, and a non-numeric field throws before the ask is touched.
        double i = Double.parseDouble(new String(input));
        double j = Math.pow(10, precision);
        i = i / j;

        quoteCache.setAsk(i);
    }
}
