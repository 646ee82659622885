/*
 * Parses a Nasdaq ask size into the entry's ask size and marks the entry as an ask quote.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.HashMap;

public class NasdaqLevel2AskSizeFieldHandler extends AbstractLevel2FieldHandler
{
    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate, String participantBate, HashMap partBate2TitleMap)
    {
        // A lowercase prefix is stripped and the count is multiplied by 100, so "a5" becomes 500
        // and "12" becomes 1200.
        if(Character.isLowerCase((char) input[0])) {
            l2Data.setAskSize(Integer.parseInt(new String(input).substring(1)) * 100);
        } else {
            l2Data.setAskSize(Integer.parseInt(new String(input)) * 100);
        }
        // This call is what marks the entry as ask-side. The bid size handler sets BID in the same
        // way.
        l2Data.setType(Level2Quote.ASK);
    }
}
