/*
 * Parses an ask price field into Level2Data and tags the record as an ask. The digits are an
 * integer count of the smallest price unit, scaled by the given precision.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.generic;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.HashMap;

public class GenericLevel2AskFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate, String participantBate, HashMap partBate2TitleMap) {
        // Strips an optional lowercase first letter, then divides by 10^precision: "c12345" with
        // precision 2 becomes 123.45, and with precision 0 stays 12345.0.
        if(Character.isLowerCase((char) input[0])) {
            l2Data.setAsk(Double.parseDouble(new String(input).substring(1)) / Math.pow(10, precision));
        } else {
            l2Data.setAsk(Double.parseDouble(new String(input)) / Math.pow(10, precision));
        }

        l2Data.setType(Level2Quote.ASK);
    }

}
