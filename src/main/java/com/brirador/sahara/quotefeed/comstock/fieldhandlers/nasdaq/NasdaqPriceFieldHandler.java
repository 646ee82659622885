/*
 * Parses a price field into the Quote's last price and last exchange, the same fields and the same
 * parsing as the last trade handler. A leading lowercase participant letter is removed, and the
 * remaining digits are multiplied by 0.1 to the power of precision. The four-argument form always
 * sets the exchange to "O". The map form maps the letter to a title, falling back to the "t"
 * entry.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NasdaqPriceFieldHandler extends AbstractFieldHandler {

    public NasdaqPriceFieldHandler() {
        super(null, null);
    }

    public NasdaqPriceFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {

        // Requires at least one byte; only a lowercase first character is taken as a participant
        // prefix.
        if (Character.isLowerCase((char) input[0])) {
            participantBate = "" + input[0];
            // Example: "a300" with precision 1 drops "a", parses 300 and gives about 30.0.
            q.setLast(Double.parseDouble(new String(input).substring(1)) * Math.pow(0.1, precision));
        } else {
            q.setLast(Double.parseDouble(new String(input)) * Math.pow(0.1, precision));
        }

        q.setLastExchange("O");
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2TitleMap) {

        if (Character.isLowerCase((char) input[0])) {
            participantBate = "" + (char) input[0];
            q.setLast(Double.parseDouble(new String(input).substring(1)) * Math.pow(0.1, precision));
        } else {
            q.setLast(Double.parseDouble(new String(input)) * Math.pow(0.1, precision));
        }

        // When no prefix was present, the caller's participantBate is the key.
        if (partBate2TitleMap.containsKey(participantBate)) {
            q.setLastExchange((String) partBate2TitleMap.get(participantBate));
        } else {
            // If neither key is present, the last exchange is set to null.
            q.setLastExchange((String) partBate2TitleMap.get("t"));
        }
    }
}
