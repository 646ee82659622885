/*
 * Parses an ask price from a feed field's digits into a Quote and records which exchange the ask
 * came from. A leading lowercase letter marks a participant and is removed before parsing, and the
 * number is scaled down by precision decimal places. The four-argument form always labels the
 * exchange "O". The map form looks the participant letter up in a title map and falls back to the
 * entry under "t".
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NasdaqAskPriceFieldHandler extends AbstractFieldHandler {

    /**
     * Leaves both the name and the bate code null in the base class.
     */
    public NasdaqAskPriceFieldHandler() {
        super(null, null);
    }

    public NasdaqAskPriceFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {

        // input must hold at least one byte, and its first byte is treated as a character, so only
        // a lowercase letter counts as a participant prefix.
        if (Character.isLowerCase((char) input[0])) {
            participantBate = "" + input[0];
            // Example: bytes "q12345" with precision 2 drop the "q", parse 12345 and multiply by
            // 0.1 squared, giving about 123.45.
            q.setAsk(Double.parseDouble(new String(input).substring(1)) * Math.pow(0.1, precision));
        } else {
            q.setAsk(Double.parseDouble(new String(input)) * Math.pow(0.1, precision));
        }

        q.setAskExchange("O");
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2TitleMap) {

        if (Character.isLowerCase((char) input[0])) {
            participantBate = "" + (char) input[0];
            q.setAsk(Double.parseDouble(new String(input).substring(1)) * Math.pow(0.1, precision));
        } else {
            q.setAsk(Double.parseDouble(new String(input)) * Math.pow(0.1, precision));
        }

        // With no lowercase prefix, the lookup uses the participantBate the caller passed in.
        if (partBate2TitleMap.containsKey(participantBate)) {
            q.setAskExchange((String) partBate2TitleMap.get(participantBate));
        } else {
            // Fallback entry; if "t" is also absent, HashMap.get returns null and the ask exchange
            // becomes null.
            q.setAskExchange((String) partBate2TitleMap.get("t"));
        }
    }
}
