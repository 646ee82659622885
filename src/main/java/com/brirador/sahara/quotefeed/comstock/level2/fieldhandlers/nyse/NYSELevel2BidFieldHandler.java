/*
 * Parses a bid price from the raw field bytes and stores it on the level 2 record, scaled down by
 * ten to the power of the precision multiplier.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NYSELevel2BidFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precisionMultiplier,
            String curBate, String participantBate, HashMap partBate2TitleMap) {
        // A leading lowercase letter is a prefix and is dropped before parsing, so "r9950" and
        // "9950" with multiplier 2 both give 99.5; empty input throws on the index.
        if(Character.isLowerCase((char)input[0])) {
            l2Data.setBid(Double.parseDouble(new String(input).substring(1))/Math.pow(10, precisionMultiplier));
        } else {
            l2Data.setBid(Double.parseDouble(new String(input))/Math.pow(10, precisionMultiplier));        
        }
    
    }

}
