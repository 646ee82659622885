/*
 * Decodes a Nasdaq market maker id from pairs of octal digits into letters, then stores the result
 * as both the entry's source and its market maker.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nasdaq;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NasdaqLevel2MarketMakerFieldHandler extends AbstractLevel2FieldHandler
{
    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precision, String curBate, String participantBate, HashMap partBate2TitleMap)
    {
        String marketMaker = getMarketMaker(input);
        l2Data.setSource(marketMaker);
        l2Data.setMarketMaker(marketMaker);
    }

    private Pattern marketMakerPattern = Pattern.compile("\\d\\d");
    @Override
    public String getMarketMaker(byte[] marketMakerId)
    {
        StringBuffer mmid = new StringBuffer();
        StringBuffer temp = new StringBuffer();
        // The zero goes in before the id text, so a 7-byte id splits into four digit pairs and
        // none is left unpaired. For example, "1020304" becomes "01020304" and decodes to "ABCD".
        if(marketMakerId.length == 7) {
            temp.append("0");
        }
        temp.append(new String(marketMakerId));

        // each pair of octal digits encodes one letter, offset from '@'
        Matcher decoder = marketMakerPattern.matcher(temp);
        // Pairs are matched without overlap, so "0102" yields the codes 65 and 66, which is "AB".
        while(decoder.find()) {
            mmid.append((char) (64 + Integer.parseInt(decoder.group(), 8)));
        }
        return mmid.toString();
    }
}
