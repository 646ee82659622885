/*
 * Parses an ask size from a feed field into a Quote, multiplying the parsed whole number by 100,
 * and also sets the ask exchange. A leading lowercase participant letter is stripped first. The
 * four-argument form labels the exchange "O", while the map form resolves it through the
 * participant-to-title map, falling back to key "t".
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NasdaqAskSizeFieldHandler extends AbstractFieldHandler {

    public NasdaqAskSizeFieldHandler() {
        super(null, null);
    }

    public NasdaqAskSizeFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {
        if (Character.isLowerCase((char) input[0])) {
            participantBate = "" + input[0];
            // Example: "q7" drops the letter, parses 7 and stores 700; Integer.parseInt throws
            // NumberFormatException if the rest is not a plain integer.
            q.setAskSize(Integer.parseInt(new String(input).substring(1)) * 100);
        } else {
            q.setAskSize(Integer.parseInt(new String(input)) * 100);
        }

        // This sets the ask exchange, the same field the ask price handler sets, rather than
        // anything size-specific.
        q.setAskExchange("O");
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2TitleMap) {
        if (Character.isLowerCase((char) input[0])) {
            participantBate = "" + (char) input[0];
            q.setAskSize(Integer.parseInt(new String(input).substring(1)) * 100);
        } else {
            q.setAskSize(Integer.parseInt(new String(input)) * 100);
        }
        // Without a prefix the caller's participantBate is the key; an unknown key falls back to
        // the "t" entry.
        if (partBate2TitleMap.containsKey(participantBate)) {
            q.setAskExchange((String) partBate2TitleMap.get(participantBate));
        } else {
            q.setAskExchange((String) partBate2TitleMap.get("t"));
        }
    }
}
