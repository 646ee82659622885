/*
 * Parses a bid size from a feed field into a Quote, multiplying the parsed integer by 100, and
 * also sets the bid exchange. A leading lowercase participant letter is stripped before parsing.
 * The four-argument form labels the exchange "O". The map form looks the letter up in the title
 * map, with key "t" as the fallback.
 */
package com.brirador.sahara.quotefeed.comstock.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.comstock.fieldhandlers.AbstractFieldHandler;

import java.util.HashMap;

public class NasdaqBidSizeFieldHandler extends AbstractFieldHandler {

    public NasdaqBidSizeFieldHandler() {
        super(null, null);
    }

    public NasdaqBidSizeFieldHandler(String name, String bateCode) {
        super(name, bateCode);
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate) {
        if (Character.isLowerCase((char) input[0])) {
            participantBate = "" + input[0];
            // Example: "z12" drops the letter and stores 1200; a non-integer remainder makes
            // Integer.parseInt throw NumberFormatException.
            q.setBidSize(Integer.parseInt(new String(input).substring(1)) * 100);
        } else {
            q.setBidSize(Integer.parseInt(new String(input)) * 100);
        }

        // Sets the bid exchange, which the bid price handler also writes.
        q.setBidExchange("O");
    }

    @Override
    public void updateQuote(Quote q, byte[] input, short precision,
            String participantBate, HashMap partBate2TitleMap) {
        if (Character.isLowerCase((char) input[0])) {
            participantBate = "" + (char) input[0];
            q.setBidSize(Integer.parseInt(new String(input).substring(1)) * 100);
        } else {
            q.setBidSize(Integer.parseInt(new String(input)) * 100);
        }
        
        // With no prefix the caller's participantBate is the key; unknown keys fall back to the
        // "t" entry.
        if (partBate2TitleMap.containsKey(participantBate)) {
            q.setBidExchange((String) partBate2TitleMap.get(participantBate));
        } else {
            q.setBidExchange((String) partBate2TitleMap.get("t"));
        }
    }
}
