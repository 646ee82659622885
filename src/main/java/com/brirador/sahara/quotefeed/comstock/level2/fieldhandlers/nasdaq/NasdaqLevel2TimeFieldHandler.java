/*
 * Applies one Nasdaq time field to both sides of the entry, setting the ask time and the bid time
 * to the same raw text. The two times therefore stay equal after each update.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

public class NasdaqLevel2TimeFieldHandler extends AbstractLevel2FieldHandler
{
    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate, String participantBate, HashMap partBate2TitleMap)
    {
        String time = new String(input);
        l2Data.setAskTime(time);
        l2Data.setBidTime(time);
    }
}
