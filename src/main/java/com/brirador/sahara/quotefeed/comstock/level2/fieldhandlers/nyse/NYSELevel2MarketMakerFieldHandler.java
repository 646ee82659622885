/*
 * Decodes a market maker id written as pairs of octal digits into letters. The decoded string is
 * written to the record as both its market maker and its source.
 */
package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.nyse;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NYSELevel2MarketMakerFieldHandler extends AbstractLevel2FieldHandler {

    @Override
    public void updateBook(Level2Data l2Data, byte[] input, int precisionMultiplier,
            String curBate, String participantBate, HashMap partBate2TitleMap) {
        String marketMaker = getMarketMaker(input);
        l2Data.setMarketMaker(marketMaker);
        // The source takes the same decoded string, so for these records the market maker and
        // source always match.
        l2Data.setSource(marketMaker);
    }

    private Pattern marketMakerPattern = Pattern.compile("\\d\\d");
    
    @Override
    public String getMarketMaker(byte[] marketMakerId) {
        StringBuffer mmid = new StringBuffer();
        StringBuffer temp = new StringBuffer(new String(marketMakerId));
        // Padding a seven-character id gives four complete pairs; for example, "1020304" becomes
        // "01020304".
        if (temp.length()==7) {
            temp.insert(0,"0");
        }
        
        // each pair of octal digits is an offset from '@'
        Matcher decoder = marketMakerPattern.matcher(temp);
        while(decoder.find()) {
            // Each pair is read in base 8 and added to 64, so the pairs "01", "02", "03" and "04"
            // decode to "ABCD". Any digit left without a partner adds nothing.
            mmid.append((char)(64+Integer.parseInt(decoder.group(),8)));
        }
        
        return mmid.toString();
    }
}
